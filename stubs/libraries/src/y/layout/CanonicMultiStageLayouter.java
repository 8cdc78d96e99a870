/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout;

public abstract class CanonicMultiStageLayouter implements Layouter {
}
