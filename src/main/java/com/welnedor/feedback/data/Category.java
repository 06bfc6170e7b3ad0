/*
 * Plain category record; CategoryHelper numbers ids from 1 in resource order.
 */
package com.welnedor.feedback.data;

public class Category {
    public int id;
    public String title;
}
