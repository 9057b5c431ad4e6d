/*
 * Holds no members; the annotation only silences the unused warning for the empty class.
 */
package cc.solvabex.yqmuseum;

@SuppressWarnings("unused")
public class DataBindingInfo {}
