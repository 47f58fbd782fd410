/*
 * Describes a product category as read from JSON, with its ids, names, image and parent link all
 * kept as Strings. Per-locale names come from a nested LocalizedNames object and localized ids
 * from a nested LocalizedIds object. toString gathers every field into one line.
 */
package com.ixletix.core.mybrands.model;

public class Category
{
    private String id;

    /**
     * A second identifier kept alongside id, also as text, and set independently of it.
     */
    private String numId;

    private String name;

    private String shortName;

    private String localizedId;

    /**
     * The parent category's id as text; it is not resolved to a Category object, so a caller must
     * look the parent up by this id.
     */
    private String parentId;

    /**
     * The has...Filter flags hold the raw text from JSON rather than booleans, so a caller
     * compares the string values themselves.
     */
    private String hasSizeFilter;

    private String hasHeelHeightFilter;

    private String hasColorFilter;

    /**
     * Null when the JSON carried no localizedNames object.
     */
    private LocalizedNames localizedNames;

    private String image;

    private LocalizedIds localizedIds;

    private String fullName;

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getNumId ()
    {
        return numId;
    }

    public void setNumId (String numId)
    {
        this.numId = numId;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getShortName ()
    {
        return shortName;
    }

    public void setShortName (String shortName)
    {
        this.shortName = shortName;
    }

    public String getLocalizedId ()
    {
        return localizedId;
    }

    public void setLocalizedId (String localizedId)
    {
        this.localizedId = localizedId;
    }

    public String getParentId ()
    {
        return parentId;
    }

    public void setParentId (String parentId)
    {
        this.parentId = parentId;
    }

    public String getHasSizeFilter ()
    {
        return hasSizeFilter;
    }

    public void setHasSizeFilter (String hasSizeFilter)
    {
        this.hasSizeFilter = hasSizeFilter;
    }

    public String getHasHeelHeightFilter ()
    {
        return hasHeelHeightFilter;
    }

    public void setHasHeelHeightFilter (String hasHeelHeightFilter)
    {
        this.hasHeelHeightFilter = hasHeelHeightFilter;
    }

    public String getHasColorFilter ()
    {
        return hasColorFilter;
    }

    public void setHasColorFilter (String hasColorFilter)
    {
        this.hasColorFilter = hasColorFilter;
    }

    public LocalizedNames getLocalizedNames ()
    {
        return localizedNames;
    }

    public void setLocalizedNames (LocalizedNames localizedNames)
    {
        this.localizedNames = localizedNames;
    }

    public String getImage ()
    {
        return image;
    }

    public void setImage (String image)
    {
        this.image = image;
    }

    public LocalizedIds getLocalizedIds ()
    {
        return localizedIds;
    }

    public void setLocalizedIds (LocalizedIds localizedIds)
    {
        this.localizedIds = localizedIds;
    }

    public String getFullName ()
    {
        return fullName;
    }

    public void setFullName (String fullName)
    {
        this.fullName = fullName;
    }

    @Override
    public String toString()
    {
        // The nested localizedNames and localizedIds print through their own toString, and since
        // neither class overrides it, they show as class name and hash code rather than their
        // contents.
        return "ClassPojo [id = "+id+", parentId = "+parentId+", hasSizeFilter = "+hasSizeFilter+", hasHeelHeightFilter = "+hasHeelHeightFilter+", numId = "+numId+", hasColorFilter = "+hasColorFilter+", name = "+name+", localizedNames = "+localizedNames+", image = "+image+", localizedIds = "+localizedIds+", fullName = "+fullName+", shortName = "+shortName+", localizedId = "+localizedId+"]";
    }
}
