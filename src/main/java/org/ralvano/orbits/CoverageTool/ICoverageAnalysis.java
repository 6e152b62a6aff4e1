/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package org.ralvano.orbits.CoverageTool;

public interface ICoverageAnalysis {
}
