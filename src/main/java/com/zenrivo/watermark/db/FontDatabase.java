/*
 * Declares an empty class with no fields or methods.
 */
package com.zenrivo.watermark.db;

public class FontDatabase {
}
