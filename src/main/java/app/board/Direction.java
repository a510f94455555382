/*
 * Names the eight compass moves between neighbouring squares, used when laying out the answer.
 */
package app.board;

public enum Direction { NW, N, NE, E, SE, S, SW, W}
