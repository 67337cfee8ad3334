// Stand-in for Anko's org.jetbrains.anko.AnkoException.
package org.jetbrains.anko

class AnkoException(message: String = "") : RuntimeException(message)
