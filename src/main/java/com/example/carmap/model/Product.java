/*
 * Plain data holder that Gson fills by reflection from one JSON object, matching each key to the
 * field of the same name; it has only getters.
 */
package com.example.carmap.model;

// One row of the CarMap API's JSON answers (Gson fills the fields by name).
public class Product {
    /**
     * Renaming a field changes which JSON key it reads, and keys absent from the JSON leave String
     * fields null.
     */
    private String id;
    private String url;
    private String car;
    private String company;
    private String name;
    private String date;
    private String description;
    private String price;
    private String code;
    private String field;
    private String payment;
    private String sms;
    private String phone;
    /**
     * The only numeric field: a missing key leaves it 0, and a value Gson cannot read as an int
     * makes parsing fail.
     */
    private int mac;
    private String sub;
    private String agent;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getCar() {
        return car;
    }

    public String getCompany() {
        return company;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

    public String getField() {
        return field;
    }

    public String getPayment() {
        return payment;
    }

    public String getSms() {
        return sms;
    }

    public String getPhone() {
        return phone;
    }

    public int getMac() {
        return mac;
    }

    public String getSub() {
        return sub;
    }

    public String getAgent() {
        return agent;
    }
}
