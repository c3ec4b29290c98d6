package ej.easyjoy.model;

/**
 * One city of the city list, read by Gson: its name and its weather city code.
 */
public class WeathJsonModel {
    /**
     * Field names must match the JSON keys Gson reads. Renaming a field leaves it null.
     */
    public String city_name;
    public String city_code;
}
