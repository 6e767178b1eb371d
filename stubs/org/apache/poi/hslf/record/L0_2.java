// Stand-in for a pool's release callback under its shrunk name (outside code, not served): a type.
package org.apache.poi.hslf.record;

public class L0_2 {
}
