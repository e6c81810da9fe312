/*
 * Empty class with no fields or methods. DealEntry holds one as its marker.
 */
package com.b.lanvora.model;

public class Placeholder {
}
