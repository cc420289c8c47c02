/*
 * An enum with no constants; its values() returns an empty array.
 */
package ralvefen.kidneyfoundation.utils;

public enum TechniqueEnum {
}
