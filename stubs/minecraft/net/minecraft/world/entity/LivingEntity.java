// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (not served here): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.create();
    private float health;
    private int deathTime;
    private int ticksFrozen;
    private Pose pose = Pose.STANDING;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected InteractionHand usedHand = InteractionHand.MAIN_HAND;
    protected int useItemRemaining;
    public float yBodyRot, yHeadRot;
    public boolean swinging;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(type);
        health = getMaxHealth();
    }

    // --- attributes and health ---

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }

    public void heal(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    /**
     * Both are fixed at 0 here; the game tracks absorption and reads armor from the armor
     * attribute.
     */
    public float getAbsorptionAmount() { return 0; }
    public int getArmorValue() { return 0; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    /** Takes the damage unless dead, still in the invulnerability window or cancelled by a listener; dies at zero health. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Any hit inside the invulnerability window is refused here, and armor never reduces
        // damage; the game still applies the part of a bigger hit that exceeds the last one.
        if (!isAlive() || invulnerableTime > 10 || amount <= 0) return false;
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount)).isCanceled()) return false;
        setHealth(health - amount);
        invulnerableTime = 20;
        hurtMarked = true;
        if (health <= 0) die(source);
        return true;
    }

    /**
     * Only clears effects here; the game's death also drops loot and posts NeoForge's death event.
     */
    public void die(DamageSource source) { activeEffects.clear(); }

    // --- effects ---

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    // --- equipment and item use ---

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    /**
     * Always right here; in the game, mobs may be left-handed.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        usedHand = hand;
        useItemRemaining = useItem.getUseDuration(this);
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }
    /**
     * Never true here; the game reports blocking while a shield is raised.
     */
    public boolean isBlocking() { return false; }

    /**
     * The broadcast flag is ignored here; the game uses it to send the swing to watching clients.
     */
    public void swing(InteractionHand hand, boolean broadcast) {
        swinging = true;
        swingingArm = hand;
    }

    public void swing(InteractionHand hand) { swing(hand, false); }

    // --- misc state ---

    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }
    public RandomSource getRandom() { return random; }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public boolean canFreeze() { return true; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    /**
     * Fixed to HOSTILE here; the game's default for a living entity is NEUTRAL.
     */
    public SoundSource getSoundSource() { return SoundSource.HOSTILE; }

    /** True when no solid block lies on the straight line between the two eye positions. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    /** Per-tick behaviour; mobs run their AI here. */
    public void aiStep() {
    }

    @Override
    public void tick() {
        super.tick();
        swinging = false;
        if (ticksFrozen > 0) ticksFrozen--;
        if (useItemRemaining > 0 && --useItemRemaining == 0) stopUsingItem();
        activeEffects.values().removeIf(e -> !e.tick());
        // as vanilla's equipment update: the main-hand item's attack damage applies to the wielder
        AttributeInstance attack = getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            attack.removeModifier(Item.BASE_ATTACK_DAMAGE_ID);
            double bonus = getMainHandItem().getItem().getAttackDamage();
            if (bonus != 0) attack.addTransientModifier(new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, bonus, AttributeModifier.Operation.ADD_VALUE));
        }
        aiStep();
        if (health <= 0 && !(this instanceof net.minecraft.world.entity.player.Player) && ++deathTime >= 20) discard();
    }
}
