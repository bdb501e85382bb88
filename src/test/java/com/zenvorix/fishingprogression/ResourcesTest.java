/*
 * Finds the mod's compiled resource root from where fabric.mod.json sits, parses every JSON file
 * under it strictly, and checks what each one names against the folder itself or the game's item
 * registry. Which checks apply depends on the file's path: item definitions, models, recipes and
 * language files each have their own. The second test works the other way round and starts from a
 * fixed list of item names, requiring each to be registered, named in en_us.json and defined by an
 * item file. Both tests set the root field before any file check, because assertFile resolves
 * against it.
 */
package com.zenvorix.fishingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

/**
 * Reads the mod's resource folder (target/classes, what the jar carries) and checks that every JSON
 * file is valid and that what it names is there.
 */
class ResourcesTest {
    private static final String NS = FishingProgressionMod.MOD_ID;
    /**
     * The item names that the second test checks; an item the mod adds but that is left out of
     * this list goes unchecked there.
     */
    private static final List<String> ITEMS = List.of("starter_fishing_rod", "iron_fishing_rod",
            "diamond_fishing_rod", "netherite_fishing_rod", "fishing_bag", "enchanted_bag");

    private Path root;

    @Test
    void everyJsonFileIsValidAndEveryReferenceResolves() throws Exception {
        // Calling into Game loads that class, which runs its static boot before any registry
        // lookup below.
        Game.reset();
        // If fabric.mod.json is missing, getResource returns null and this line throws before any
        // assertion is reached.
        root = Path.of(getClass().getResource("/fabric.mod.json").toURI()).getParent();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".json")).collect(Collectors.toList());
        }
        for (Path file : files) {
            JsonElement json = parse(file);
            // Turning backslashes into slashes lets the prefix checks below also match paths that
            // use Windows separators.
            String rel = root.relativize(file).toString().replace('\\', '/');
            if (rel.startsWith("assets/" + NS + "/items/")) {
                // An item definition must hold model.model; a reference such as modid:item/x must
                // then exist as assets/modid/models/item/x.json.
                assertFile("models", json.getAsJsonObject().getAsJsonObject("model").get("model").getAsString(), ".json");
            } else if (rel.startsWith("assets/" + NS + "/models/")) {
                JsonObject model = json.getAsJsonObject();
                // Each mod model needs both a parent and a textures object; if either is absent, a
                // NullPointerException is thrown instead of an assertion message.
                assertFile("models", model.get("parent").getAsString(), ".json");
                for (Map.Entry<String, JsonElement> texture : model.getAsJsonObject("textures").entrySet()) {
                    assertFile("textures", texture.getValue().getAsString(), ".png");
                }
            } else if (rel.startsWith("data/" + NS + "/recipe/")) {
                JsonObject recipe = json.getAsJsonObject();
                for (Map.Entry<String, JsonElement> key : recipe.getAsJsonObject("key").entrySet()) {
                    // Each key entry must be a plain item id string, because getAsString throws on
                    // an object or an array.
                    assertItem(key.getValue().getAsString(), rel);
                }
                assertItem(recipe.getAsJsonObject("result").get("id").getAsString(), rel);
            } else if (rel.startsWith("assets/" + NS + "/lang/")) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    // A key like item.modid.x splits into three parts and is checked as modid:x;
                    // keys with any other first part, such as key.* entries, are skipped.
                    String[] parts = entry.getKey().split("\\.");
                    if (parts[0].equals("item")) {
                        assertItem(parts[1] + ":" + parts[2], rel);
                    }
                }
            }
        }
    }

    @Test
    void everyItemHasANameAndADefinition() throws Exception {
        Game.reset();
        root = Path.of(getClass().getResource("/fabric.mod.json").toURI()).getParent();
        // Only the en_us file is checked for names.
        JsonObject lang = parse(root.resolve("assets/" + NS + "/lang/en_us.json")).getAsJsonObject();
        for (String item : ITEMS) {
            assertItem(NS + ":" + item, "the mod");
            assertTrue(lang.has("item." + NS + "." + item), item + " has no name");
            assertFile("items", NS + ":" + item, ".json");
        }
        assertTrue(lang.has("key." + NS + ".open_menu"));
        assertTrue(lang.has("key.category." + NS + ".keys"));
        // This only checks that the recipe folder exists; its files are checked by the first test.
        assertTrue(Files.isDirectory(root.resolve("data/" + NS + "/recipe")));
    }

    /** Strict: Gson's JsonParser would also take comments and unquoted names. */
    private static JsonElement parse(Path file) throws Exception {
        try (Reader in = Files.newBufferedReader(file); JsonReader reader = new JsonReader(in)) {
            JsonElement json = new Gson().getAdapter(JsonElement.class).read(reader);
            // Anything after the first value, such as a second object, fails here; reading alone
            // would ignore it.
            assertEquals(JsonToken.END_DOCUMENT, reader.peek(), file + " has more after its JSON");
            return json;
        }
    }

    /** Vanilla references (minecraft:item/generated) live in the game, not here. */
    private void assertFile(String folder, String ref, String suffix) {
        if (ref.startsWith(NS + ":")) {
            // For ref modid:item/x, folder models and suffix .json, this gives
            // assets/modid/models/item/x.json, since the substring drops the namespace and its
            // colon.
            Path file = root.resolve("assets/" + NS + "/" + folder + "/" + ref.substring(NS.length() + 1) + suffix);
            assertTrue(Files.isRegularFile(file), ref + " has no " + file);
        }
    }

    private static void assertItem(String id, String where) {
        // The lookup goes through the game's whole item registry, so vanilla ids such as
        // minecraft:stick pass just as the mod's own ids do.
        assertTrue(BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).isPresent(), where + " names unknown item " + id);
    }
}
