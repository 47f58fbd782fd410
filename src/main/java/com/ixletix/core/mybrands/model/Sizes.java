/*
 * Groups three size entries, default, featured and mobile, each held as its own type.
 */
package com.ixletix.core.mybrands.model;

public class Sizes
{
    /**
     * Named mDefault because default is a reserved word in Java, and toString still labels it
     * "default".
     */
    private Default mDefault;

    private Featured featured;

    private Mobile mobile;

    public Default getDefault ()
    {
        return mDefault;
    }

    public void setDefault (Default mDefault)
    {
        this.mDefault = mDefault;
    }

    public Featured getFeatured ()
    {
        return featured;
    }

    public void setFeatured (Featured featured)
    {
        this.featured = featured;
    }

    public Mobile getMobile ()
    {
        return mobile;
    }

    public void setMobile (Mobile mobile)
    {
        this.mobile = mobile;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [default = "+mDefault+", featured = "+featured+", mobile = "+mobile+"]";
    }
}
