package com.ixletix.core;

/**
 * Enums for available locals supported in library for fetching data.
 * 
 */
public enum Local {
    /**
     * The ENGLISH version
     */
    US("en_US", "United States", "api.ixletix.com", 0),

    /**
     * The UK version
     */
    UK("en_GB", "United Kingdom", "api.ixletix.co.uk", 1),
    /**
     * The German version
     */
    DE("de_DE", "Deutschland", "api.ixletix.de", 3),
    /**
     * The FR version
     */
    FR("fr_FR", "France", "api.ixletix.fr", 2),
    /**
     * The Japanese version
     */
    JP("ja_JP", "日本", "api.ixletix.co.jp", 4),
    /**
     * The AUSTRALIAN version
     */
    AU("en_AU", "Australia", "api.ixletix.com.au", 5),
    /**
     * The CANADIAN version
     */
    CA("en_CA", "Canada", "api.ixletix.ca", 6);

    /**
     * The locale specific host name
     */

    private String host;

    /**
     * The local supported by the Enum.
     */

    private String local;

    /**
     * The local name supported by the Enum.
     */

    private String localName;

    /**
     * The position of local supported by the Enum.
     */

    private int position;

    /**
     * Constructs a Local enum object.
     * 
     * @param local
     * @param localName
     * @param hostName
     * @param position
     */
    private Local(String local, String localName, String hostName, int position) {
        this.host = hostName;
        this.local = local;
        this.localName = localName;
        this.position = position;
    }

    /**
     * Gets the hostname associated with Enum.
     * 
     * @return the hostname of enum
     */
    public String getHostName() {
        return host;
    }

    /**
     * Gets the local supported by Enum.
     * 
     * @return the local of enum
     */
    public String getLocal() {
        return local;
    }

    /**
     * Gets the local name supported by Enum.
     * 
     * @return the local name of enum
     */
    public String getLocalName() {
        return localName;
    }

    /**
     * Gets the position supported by the Enum.
     * 
     * @return the position of enum
     */
    public int getPosition() {
        return position;
    }

}
