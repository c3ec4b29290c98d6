/*
 * Plain holder of string fields filled from the forecast answer. It does no parsing or conversion,
 * so each value keeps the text its source gave.
 */
package ej.easyjoy.model;

/**
 * One day of the weather answer's forecast array, plus the current conditions WeathUtils adds.
 */
public class WeathModel {
    public String date;
    public String high;
    public String low;
    public String week;
    public String type;
    public String fx;
    public String fl;
    public String notice;
    public String shidu;
    public String pm25;
    public String quality;
    public String wendu;
    public String ganmao;

    @Override
    public String toString() {
        // Lists every field by name, printing null ones as "null", for logging.
        return "WeathModel{date=" + date + ", high=" + high + ", low=" + low + ", week=" + week
                + ", type=" + type + ", fx=" + fx + ", fl=" + fl + ", notice=" + notice
                + ", shidu=" + shidu + ", pm25=" + pm25 + ", quality=" + quality
                + ", wendu=" + wendu + ", ganmao=" + ganmao + "}";
    }
}
