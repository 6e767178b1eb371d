package keys

/** The keys of the camera profile table. */
enum class ProfileKey {
    first, second, third, fourth, fifth, sixth
}
