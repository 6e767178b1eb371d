package state

/** The stream edge dispatch2's kind 5 hands to B_2.r. */
typealias MessageTarget = surface.SurfacePipe
