/*
 * Holds one privilege entry: an icon resource id, a title and description text.
 */
package app.upgrade

data class Privilege(val icon: Int, val title: String, val description: String)
