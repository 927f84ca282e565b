/*
 * Serializable record of one product with no logic of its own: scalar details, risk scores and
 * group flags sit beside nested RiskIngredientBean, CategoryBean and BrandBean objects and lists
 * of effects, skin types and ingredients. Every accessor reads or writes one field directly, so no
 * value is derived, checked or kept consistent with another; for example, pregnantRisk is not
 * computed from riskIngredient. Lists and nested objects are stored by reference, so if a caller
 * changes a list it passed in or got back, the bean sees the change.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;
import java.util.List;

/**
 * Default Java serialization also writes every non-null nested object and list element, so each
 * one's class must be Serializable or writeObject throws NotSerializableException;
 * RiskIngredientBean does implement it.
 */
public class ProductBean implements Serializable {

    private long productId;
    private String productName;
    private String approval;
    private int categoryId;
    private String imageSrc;
    private double grade;
    /**
     * This is stored as a double although it is a count, so whole-number display needs a cast or
     * rounding; (int) getCommentsCount() truncates, turning 12.9 into 12.
     */
    private double commentsCount;
    private int brandId;
    private double matchScore;
    private String capacity;
    private String englishName;
    private String sku;
    /**
     * The price is kept as text, not a number, so any sorting or arithmetic on it needs parsing by
     * the caller; the bean does not check its format.
     */
    private String price;
    private RiskIngredientBean riskIngredient;
    private CategoryBean categoryInfo;
    private BrandBean brandInfo;
    /**
     * productSafety and heatDegree are float while grade and matchScore are double, so copying a
     * double field into one of these loses precision.
     */
    private float productSafety;
    /**
     * The three risk ints default to 0 when never set, and nothing here ties them to the lists in
     * riskIngredient or to the matching group flags.
     */
    private int pregnantRisk;
    private int acneRisk;
    private int sensitiveRisk;
    private float heatDegree;


    /**
     * All four flags default to false when the source never sets them.
     */
    private boolean seeding;
    private boolean acneGroup;
    private boolean pregnantGroup;
    private boolean sensitiveGroup;
    /**
     * These lists stay null until set, so callers need a null check before iterating; an empty
     * list and a missing one are different states.
     */
    private List<EffectBean> effectList;
    private List<String> befitSkinTypes;
    private List<IngredientBean> ingredientList;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getApproval() {
        return approval;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public double getGrade() {
        return grade;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public double getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(double commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public double getMatchScore() {
        return matchScore;
    }

    public void setMatchScore(double matchScore) {
        this.matchScore = matchScore;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public RiskIngredientBean getRiskIngredient() {
        return riskIngredient;
    }

    public void setRiskIngredient(RiskIngredientBean riskIngredient) {
        this.riskIngredient = riskIngredient;
    }

    public CategoryBean getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(CategoryBean categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public BrandBean getBrandInfo() {
        return brandInfo;
    }

    public void setBrandInfo(BrandBean brandInfo) {
        this.brandInfo = brandInfo;
    }

    public float getProductSafety() {
        return productSafety;
    }

    public void setProductSafety(float productSafety) {
        this.productSafety = productSafety;
    }

    public int getPregnantRisk() {
        return pregnantRisk;
    }

    public void setPregnantRisk(int pregnantRisk) {
        this.pregnantRisk = pregnantRisk;
    }

    public int getAcneRisk() {
        return acneRisk;
    }

    public void setAcneRisk(int acneRisk) {
        this.acneRisk = acneRisk;
    }

    public int getSensitiveRisk() {
        return sensitiveRisk;
    }

    public void setSensitiveRisk(int sensitiveRisk) {
        this.sensitiveRisk = sensitiveRisk;
    }

    public float getHeatDegree() {
        return heatDegree;
    }

    public void setHeatDegree(float heatDegree) {
        this.heatDegree = heatDegree;
    }

    public boolean isSeeding() {
        return seeding;
    }

    public void setSeeding(boolean seeding) {
        this.seeding = seeding;
    }

    public boolean isAcneGroup() {
        return acneGroup;
    }

    public void setAcneGroup(boolean acneGroup) {
        this.acneGroup = acneGroup;
    }

    public boolean isPregnantGroup() {
        return pregnantGroup;
    }

    public void setPregnantGroup(boolean pregnantGroup) {
        this.pregnantGroup = pregnantGroup;
    }

    public boolean isSensitiveGroup() {
        return sensitiveGroup;
    }

    public void setSensitiveGroup(boolean sensitiveGroup) {
        this.sensitiveGroup = sensitiveGroup;
    }

    public List<EffectBean> getEffectList() {
        return effectList;
    }

    public void setEffectList(List<EffectBean> effectList) {
        this.effectList = effectList;
    }

    public List<String> getBefitSkinTypes() {
        return befitSkinTypes;
    }

    public void setBefitSkinTypes(List<String> befitSkinTypes) {
        this.befitSkinTypes = befitSkinTypes;
    }

    public List<IngredientBean> getIngredientList() {
        return ingredientList;
    }

    public void setIngredientList(List<IngredientBean> ingredientList) {
        this.ingredientList = ingredientList;
    }
}
