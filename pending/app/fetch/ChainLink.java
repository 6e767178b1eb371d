/*
 * Holds a rank, a name and up to four TimeSpan entries that addLink fills in call order; toString
 * prints the rank and the four slots.
 */
package app.fetch;

import com.quaronia.eqnqt.np.NPStringFog;

public final class ChainLink {
    public int rank;
    public TimeSpan first;
    public TimeSpan second;
    public TimeSpan third;
    public TimeSpan fourth;
    /**
     * Number of addLink calls so far, capped at 10.
     */
    public int count;
    public String name;

    // Fills the first four slots in order; the counter stops at 10.
    public final void addLink(TimeSpan timeSpan) {
        // From the fifth call on, the count still rises to at most 10 but matches no case, so no
        // slot changes; for example, the sixth call sets count to 6 and stores nothing.
        if (count < 10) {
            ++count;
        } else {
            count = 10;
        }
        switch (count) {
            case 1: {
                first = timeSpan;
                break;
            }
            case 2: {
                second = timeSpan;
                break;
            }
            case 3: {
                third = timeSpan;
                break;
            }
            case 4: {
                fourth = timeSpan;
                break;
            }
        }
    }

    @Override
    public final String toString() {
        return NPStringFog.decode("") + rank + NPStringFog.decode("") + first + NPStringFog.decode("") + second + NPStringFog.decode("") + third + NPStringFog.decode("") + fourth + '}';
    }
}
