/*
 * Immutable pair of a category name and an integer priority, both defaulted.
 */
package com.zenrarel.models

data class CategoryPriority(val name: String = "", val priority: Int = 0)
