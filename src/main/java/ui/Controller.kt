package ui

/** A UI controller whose state a SecureKeyManager of kind 2 holds. */
interface Controller
