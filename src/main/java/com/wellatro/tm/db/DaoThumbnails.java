/*
 * Declares an empty public class with no fields or methods.
 */
package com.wellatro.tm.db;

public class DaoThumbnails {}
