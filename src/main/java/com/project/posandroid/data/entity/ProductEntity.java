/*
 * Serializable product model combining scalar catalogue data with nested collections of prices,
 * features, additionals, combos, comments, warehouses and a single promotion. Each collection
 * field starts as an empty ArrayList or HashMap, so its getter returns a non-null container until
 * a setter replaces it, possibly with null. Getters hand out the live containers, so adding to
 * getFeatures() changes the product itself and anything else holding that reference. Any non-null
 * nested object or list element must itself be Serializable, or Java serialization throws
 * NotSerializableException.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * additionals holds other ProductEntity objects, so products can nest into a tree; a product
 * placed in its own additionals forms a cycle, which Java serialization handles through
 * back-references.
 */
public class ProductEntity implements Serializable {
    private int id;
    /**
     * A String key kept apart from the int id; nothing here links the two.
     */
    private String key;
    private String name;
    private String description;
    private String code;
    private String model;
    private String autoBarcode;
    /**
     * unitId is a String while brandId and categoryId are ints, so a missing unit reads null but a
     * missing brand or category reads 0.
     */
    private String unitId;
    private String unitName;
    private int brandId;
    private String brandName;
    private int categoryId;
    private String categoryName;
    private int categoryComboId;
    private String urlImage;
    /**
     * price, quantity, discount and stock are floats defaulting to 0; nothing here computes a line
     * total. Price 2.5 with quantity 4 gives 10 only where a caller multiplies them.
     */
    private float price;
    private float quantity;
    private float discount;
    private float stock;
    /**
     * An int flag, unlike the String flagActive in ExpensesEntity.
     */
    private int flagActive;
    private int additional;
    private int type;
    /**
     * snake_case among camelCase fields; its accessors are therefore getType_affection and
     * setType_affection.
     */
    private int type_affection;
    private int flagUniversalPromo;
    /**
     * A boxed Integer and the only nullable number here: null means no value was set, whereas the
     * primitive fields cannot tell unset from 0. Unboxing a null getAreaId() into an int throws
     * NullPointerException.
     */
    private Integer areaId;
    private boolean inCombo;
    /**
     * Reached through two accessor pairs, isNew/setNew and isIsNew/setIsNew, all of which read or
     * write this one field.
     */
    private boolean isNew;
    private String commentary;
    private int createdBy;
    private String createdAt;
    private String deletedAt;
    /**
     * Declared as HashMap rather than Map, so setPriceList accepts only HashMap instances; String
     * keys map to PriceEntity values.
     */
    private HashMap<String, PriceEntity> priceList = new HashMap<>();
    /**
     * Four separate FeatureEntity lists; nothing here copies entries from features into
     * featuresSelected, so a list holds only what callers add to it.
     */
    private List<FeatureEntity> features = new ArrayList<>();
    private List<FeatureEntity> categoryFeatures = new ArrayList<>();
    private List<FeatureEntity> featuresSelected = new ArrayList<>();
    private List<FeatureEntity> productsPerPromotion = new ArrayList<>();
    private List<ProductEntity> additionals = new ArrayList<>();
    private List<ComboEntity> productCombo = new ArrayList<>();
    private List<CommentaryEntity> productCommentary = new ArrayList<>();
    /**
     * The only nested object with no default, so getPromotions() returns null until set, unlike
     * the collection getters.
     */
    private PromotionEntity promotions;
    private List<WarehouseEntity> warehouses = new ArrayList<>();

    /**
     * Returns the same field as isIsNew().
     */
    public boolean isNew() {
        return isNew;
    }

    /**
     * Same effect as setIsNew.
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAutoBarcode() {
        return autoBarcode;
    }

    public void setAutoBarcode(String autoBarcode) {
        this.autoBarcode = autoBarcode;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryComboId() {
        return categoryComboId;
    }

    public void setCategoryComboId(int categoryComboId) {
        this.categoryComboId = categoryComboId;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getStock() {
        return stock;
    }

    public void setStock(float stock) {
        this.stock = stock;
    }

    public int getFlagActive() {
        return flagActive;
    }

    public void setFlagActive(int flagActive) {
        this.flagActive = flagActive;
    }

    public int getAdditional() {
        return additional;
    }

    public void setAdditional(int additional) {
        this.additional = additional;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType_affection() {
        return type_affection;
    }

    public void setType_affection(int type_affection) {
        this.type_affection = type_affection;
    }

    public int getFlagUniversalPromo() {
        return flagUniversalPromo;
    }

    public void setFlagUniversalPromo(int flagUniversalPromo) {
        this.flagUniversalPromo = flagUniversalPromo;
    }

    /**
     * May return null, since areaId is an Integer with no default.
     */
    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public boolean isInCombo() {
        return inCombo;
    }

    public void setInCombo(boolean inCombo) {
        this.inCombo = inCombo;
    }

    /**
     * Alias of isNew(): both return the isNew field.
     */
    public boolean isIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    /**
     * Returns the live map; putting an entry through it changes this product.
     */
    public HashMap<String, PriceEntity> getPriceList() {
        return priceList;
    }

    /**
     * Stores the given reference without copying; passing null makes later getPriceList() calls
     * return null.
     */
    public void setPriceList(HashMap<String, PriceEntity> priceList) {
        this.priceList = priceList;
    }

    public List<FeatureEntity> getFeatures() {
        return features;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in this product.
     */
    public void setFeatures(List<FeatureEntity> features) {
        this.features = features;
    }

    public List<FeatureEntity> getCategoryFeatures() {
        return categoryFeatures;
    }

    public void setCategoryFeatures(List<FeatureEntity> categoryFeatures) {
        this.categoryFeatures = categoryFeatures;
    }

    public List<FeatureEntity> getFeaturesSelected() {
        return featuresSelected;
    }

    public void setFeaturesSelected(List<FeatureEntity> featuresSelected) {
        this.featuresSelected = featuresSelected;
    }

    public List<FeatureEntity> getProductsPerPromotion() {
        return productsPerPromotion;
    }

    public void setProductsPerPromotion(List<FeatureEntity> productsPerPromotion) {
        this.productsPerPromotion = productsPerPromotion;
    }

    public List<ProductEntity> getAdditionals() {
        return additionals;
    }

    /**
     * Stores the caller's list directly; entries are ProductEntity objects, so each can carry its
     * own additionals in turn.
     */
    public void setAdditionals(List<ProductEntity> additionals) {
        this.additionals = additionals;
    }

    public List<ComboEntity> getProductCombo() {
        return productCombo;
    }

    public void setProductCombo(List<ComboEntity> productCombo) {
        this.productCombo = productCombo;
    }

    public List<CommentaryEntity> getProductCommentary() {
        return productCommentary;
    }

    public void setProductCommentary(List<CommentaryEntity> productCommentary) {
        this.productCommentary = productCommentary;
    }

    public PromotionEntity getPromotions() {
        return promotions;
    }

    /**
     * Replaces the single promotion; passing null restores the unset state.
     */
    public void setPromotions(PromotionEntity promotions) {
        this.promotions = promotions;
    }

    public List<WarehouseEntity> getWarehouses() {
        return warehouses;
    }

    /**
     * Stores the caller's list directly; null is accepted and returned by the getter afterwards.
     */
    public void setWarehouses(List<WarehouseEntity> warehouses) {
        this.warehouses = warehouses;
    }
}
