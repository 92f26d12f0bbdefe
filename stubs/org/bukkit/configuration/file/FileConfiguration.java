// Stand-in for Bukkit's FileConfiguration: dotted paths in YAML, an item stack as its material and amount.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final File file;
    private final Map<String, Object> root = new LinkedHashMap<>();

    public FileConfiguration(File file) throws IOException {
        this.file = file;
        if (file.exists()) root.putAll(new Yaml().<Map<String, Object>>load(Files.readString(file.toPath())));
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        // Only material and amount are written, so item meta is lost; Bukkit saves the whole
        // stack, meta included.
        if (value instanceof ItemStack item) value = new TreeMap<>(Map.of("material", item.getType().name(), "amount", item.getAmount()));
        section.put(keys[keys.length - 1], value);
    }

    public ItemStack getItemStack(String path) {
        Object value = root;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(key) : null;
        if (!(value instanceof Map<?, ?> item)) return null;
        return new ItemStack(Material.valueOf((String) item.get("material")), (Integer) item.get("amount"));
    }

    public void save() throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml().dump(root));
    }
}
