/*
 * A mutable record for one PDF entry, filled one field at a time through its setters. No value is
 * checked or defaulted, so an unset string stays null and an unset int stays 0. Only id, title,
 * description, image and sourceName have getters.
 */
package com.obritra.naatsharif.model;

/**
 * A PDF row of GetCategoryDataByCategoryID; sourceName is the file under SourceFiles/PDF/ and
 * image a thumbnail name.
 */
public class CategoryDataInfo {

    private int id;
    private int categoryId;
    private String title;
    private String description;
    private String image;
    private String directory;
    /**
     * Holds the file name exactly as it was set; this class joins no folder to it.
     */
    private String sourceName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getSourceName() {
        return sourceName;
    }
}
