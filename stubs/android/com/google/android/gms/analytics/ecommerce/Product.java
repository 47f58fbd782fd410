/*
 * Stand-in for Google Analytics' e-commerce product (the analytics implementation is not served).
 */
package com.google.android.gms.analytics.ecommerce;

/**
 * toString joins the fields with |, unset text as null and unset numbers as 0.
 */
public class Product {
    private String id, name, category, brand;
    private double price;
    private int quantity;

    public Product setId(String id) { this.id = id; return this; }
    public Product setName(String name) { this.name = name; return this; }
    public Product setCategory(String category) { this.category = category; return this; }
    public Product setBrand(String brand) { this.brand = brand; return this; }
    public Product setPrice(double price) { this.price = price; return this; }
    public Product setQuantity(int quantity) { this.quantity = quantity; return this; }

    @Override
    public String toString() {
        return id + "|" + name + "|" + category + "|" + brand + "|" + price + "|" + quantity;
    }
}
