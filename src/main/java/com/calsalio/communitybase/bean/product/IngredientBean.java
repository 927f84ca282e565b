/*
 * Holds one ingredient record. Text fields carry names, a CAS string, content, goal, safety and
 * active. Many int fields each describe one property of the ingredient, such as a risk, a
 * cleansing or sunscreen role, or moisturizing. Every accessor stores or returns the value as
 * given, with no validation or derived values.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;

//成分
public class IngredientBean implements Serializable {

    /**
     * acneRisk, pregnantRisk and sensitiveRisk are ints held as received. No scale is enforced,
     * and an unset field reads as 0, which looks the same as a 0 that was received.
     */
    private int acneRisk;
    private String active;
    /**
     * antioxidant, cleaning, essence, moisturizing, preservative, whitening and the other int
     * property fields are not limited to 0/1 or any range here. Code that treats them as yes/no
     * must pick its own rule for other values.
     */
    private int antioxidant;
    /**
     * cas is kept as a raw string with no format check, so it may be null or empty when no number
     * was supplied.
     */
    private String cas;
    private int chemicalSunscreen;
    private int cleaning;
    /**
     * content is a String, not a number. Any arithmetic or sorting by amount needs parsing, and
     * must handle null or non-numeric text.
     */
    private String content;
    private String englishName;
    private int essence;
    private String goal;
    private int ingrAmino;
    private int ingrOilConditioning;
    private int ingrSoothing;
    private String ingredientName;
    /**
     * ingredientsId is an int, while the brand, category and effect beans use long ids. Values
     * above 2147483647 cannot be stored in it.
     */
    private int ingredientsId;
    private int moisturizing;
    private String otherTitle;
    private int physicalSunscreen;
    private int pregnantRisk;
    private int preservative;
    /**
     * safety is text while the risk fields are ints. Code that compares an ingredient's safety
     * against its risk numbers has to convert one of them first.
     */
    private String safety;
    private int sensitiveRisk;
    private int skinFelling;
    private int soapBased;
    private int whitening;

    public int getAcneRisk() {
        return acneRisk;
    }

    public String getActive() {
        return active;
    }

    public int getAntioxidant() {
        return antioxidant;
    }

    public String getCas() {
        return cas;
    }

    public int getChemicalSunscreen() {
        return chemicalSunscreen;
    }

    public int getCleaning() {
        return cleaning;
    }

    public String getContent() {
        return content;
    }

    public String getEnglishName() {
        return englishName;
    }

    public int getEssence() {
        return essence;
    }

    public String getGoal() {
        return goal;
    }

    public int getIngrAmino() {
        return ingrAmino;
    }

    public int getIngrOilConditioning() {
        return ingrOilConditioning;
    }

    public int getIngrSoothing() {
        return ingrSoothing;
    }

    public String getIngredientName() {
        return ingredientName;
    }

    public int getIngredientsId() {
        return ingredientsId;
    }

    public int getMoisturizing() {
        return moisturizing;
    }

    public String getOtherTitle() {
        return otherTitle;
    }

    public int getPhysicalSunscreen() {
        return physicalSunscreen;
    }

    public int getPregnantRisk() {
        return pregnantRisk;
    }

    public int getPreservative() {
        return preservative;
    }

    public String getSafety() {
        return safety;
    }

    public int getSensitiveRisk() {
        return sensitiveRisk;
    }

    public int getSkinFelling() {
        return skinFelling;
    }

    public int getSoapBased() {
        return soapBased;
    }

    public int getWhitening() {
        return whitening;
    }

    public void setAcneRisk(int acneRisk) {
        this.acneRisk = acneRisk;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setAntioxidant(int antioxidant) {
        this.antioxidant = antioxidant;
    }

    public void setCas(String cas) {
        this.cas = cas;
    }

    public void setChemicalSunscreen(int chemicalSunscreen) {
        this.chemicalSunscreen = chemicalSunscreen;
    }

    public void setCleaning(int cleaning) {
        this.cleaning = cleaning;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setIngrAmino(int ingrAmino) {
        this.ingrAmino = ingrAmino;
    }

    public void setIngrOilConditioning(int ingrOilConditioning) {
        this.ingrOilConditioning = ingrOilConditioning;
    }

    public void setIngrSoothing(int ingrSoothing) {
        this.ingrSoothing = ingrSoothing;
    }

    public void setIngredientName(String ingredientName) {
        this.ingredientName = ingredientName;
    }

    public void setIngredientsId(int ingredientsId) {
        this.ingredientsId = ingredientsId;
    }

    public void setMoisturizing(int moisturizing) {
        this.moisturizing = moisturizing;
    }

    public void setOtherTitle(String otherTitle) {
        this.otherTitle = otherTitle;
    }

    public void setPhysicalSunscreen(int physicalSunscreen) {
        this.physicalSunscreen = physicalSunscreen;
    }

    public void setPregnantRisk(int pregnantRisk) {
        this.pregnantRisk = pregnantRisk;
    }

    public void setPreservative(int preservative) {
        this.preservative = preservative;
    }

    public void setSafety(String safety) {
        this.safety = safety;
    }

    public void setSensitiveRisk(int sensitiveRisk) {
        this.sensitiveRisk = sensitiveRisk;
    }

    public void setSkinFelling(int skinFelling) {
        this.skinFelling = skinFelling;
    }

    public void setSoapBased(int soapBased) {
        this.soapBased = soapBased;
    }

    public void setWhitening(int whitening) {
        this.whitening = whitening;
    }
}
