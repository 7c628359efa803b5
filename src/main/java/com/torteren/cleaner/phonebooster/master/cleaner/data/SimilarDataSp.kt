package com.torteren.cleaner.phonebooster.master.cleaner.data

/**
 * Holder serialized to JSON. Every groups assignment adds its paths to pathSet, which keeps the
 * paths of earlier assignments.
 */
class SimilarDataSp {

    var groups: HashMap<String, ArrayList<String>> = hashMapOf()
        set(value) {
            field = value
            field.iterator().forEach {
                val iterator = it.value.iterator()
                while (iterator.hasNext()) {
                    pathSet.add(iterator.next())
                }
            }
        }

    private val pathSet = hashSetOf<String>()

}
