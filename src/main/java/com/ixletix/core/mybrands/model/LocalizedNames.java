/*
 * Holds one name per locale for nine locales, each as a String. Gson maps each locale tag, such as
 * "en-US", to its field through @SerializedName, because a hyphen cannot appear in a Java field
 * name.
 */
package com.ixletix.core.mybrands.model;

import com.google.gson.annotations.SerializedName;

public class LocalizedNames
{
    /**
     * A locale missing from the JSON leaves its field null, so a caller that falls back to another
     * locale must check for null first.
     */
    @SerializedName("de-DE")
    private String de;

    @SerializedName("en-AU")
    private String enau;

    @SerializedName("en-CA")
    private String enca;

    @SerializedName("en-GB")
    private String engb;

    @SerializedName("ja-JP")
    private String ja;

    @SerializedName("en-ME")
    private String enme;

    @SerializedName("en-US")
    private String enus;

    /**
     * Only the exact "zh-CN" key fills zh; any other key in the JSON matches no field and is
     * ignored.
     */
    @SerializedName("zh-CN")
    private String zh;

    @SerializedName("fr-FR")
    private String fr;

    public String getJa() {
        return ja;
    }

    public void setJa(String ja) {
        this.ja = ja;
    }

    public String getEnme() {
        return enme;
    }

    public void setEnme(String enme) {
        this.enme = enme;
    }

    public String getDe() {
        return de;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getEnau() {
        return enau;
    }

    public void setEnau(String enau) {
        this.enau = enau;
    }

    public String getEngb() {
        return engb;
    }

    public void setEngb(String engb) {
        this.engb = engb;
    }

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getEnca() {
        return enca;
    }

    public void setEnca(String enca) {
        this.enca = enca;
    }

    public String getEnus() {
        return enus;
    }

    public void setEnus(String enus) {
        this.enus = enus;
    }
}
