// Stand-in for Minecraft's Item: properties, default components, hover name, use and tooltip.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class Item {
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();
    private final ResourceKey<Item> id;
    private final int maxStackSize;
    private final int durability;

    public Item(Properties properties) {
        if (properties.id == null) {
            throw new NullPointerException("Item id not set");
        }
        this.id = properties.id;
        this.durability = properties.durability;
        this.maxStackSize = properties.durability > 0 ? 1 : properties.maxStackSize;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay,
                                Consumer<Component> tooltip, TooltipFlag flag) {
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** The components every new stack of this item starts with. */
    Map<Object, Object> defaultComponents() {
        // The game's defaults also carry the stack size, name, rarity and more; here only a
        // damageable item gets any, MAX_DAMAGE and a DAMAGE of 0, and the stack size stays a plain
        // field.
        Map<Object, Object> components = new HashMap<>();
        if (durability > 0) {
            components.put(DataComponents.MAX_DAMAGE, durability);
            components.put(DataComponents.DAMAGE, 0);
        }
        return components;
    }

    /** The name in the namespace's en_us.json on the class path, else the id's path in title case. */
    public Component getName() {
        // The game names an item with a translatable component that the client resolves; this stub
        // looks up the English text here and returns it as a literal.
        Identifier key = id.identifier();
        String name = language(key.getNamespace()).get("item." + key.getNamespace() + "." + key.getPath());
        if (name == null) {
            StringBuilder title = new StringBuilder();
            for (String word : key.getPath().split("_")) {
                title.append(title.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            name = title.toString();
        }
        return Component.literal(name);
    }

    private static synchronized Map<String, String> language(String namespace) {
        return LANGUAGES.computeIfAbsent(namespace, ignored -> {
            Map<String, String> names = new HashMap<>();
            try (InputStream in = Item.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
                if (in != null) {
                    Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                    for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                        names.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return names;
        });
    }

    @Override
    public String toString() {
        return id.identifier().toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    /** Enchantability and the repair item are kept as given; no enchanting table or anvil stands in here. */
    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;
        private int durability;
        private int enchantability;
        private Item repairItem;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int durability) {
            this.durability = durability;
            return this;
        }

        public Properties enchantable(int enchantability) {
            this.enchantability = enchantability;
            return this;
        }

        public Properties repairable(Item repairItem) {
            this.repairItem = repairItem;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
