/*
 * Empty base type. GuidanceDefaultUtils and GuidanceMIUIUtils extend it but inherit no members
 * from it.
 */
package fenveto.onefinger.androidfree.guidance;

public class GuidanceUtils {
}
