/*
 * Persists values as Gson JSON strings in one private SharedPreferences file, either as property
 * delegates that read and write on every access or as lists loaded once and rewritten whole on
 * save. All callers share these preferences, so each key must be unique.
 */
package ir.dorravo.common

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Values kept as Gson JSON in the library's SharedPreferences. */
class MetrixStorage(context: Context) {

    private val preferences = context.getSharedPreferences("dorravo", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * The stored JSON is parsed once, here, as a List of type; a missing key gives an empty list.
     */
    fun <T> storedFlow(key: String, type: Class<T>) = PersistedList<T>(
        key,
        preferences.getString(key, null)
            ?.let { gson.fromJson<MutableList<T>>(it, TypeToken.getParameterized(List::class.java, type).type) }
            ?: mutableListOf()
    )

    fun storedBoolean(key: String, default: Boolean) = storedProperty(key, default, Boolean::class.java)

    fun <T> storedProperty(key: String, default: T, type: Class<T>) = object : ReadWriteProperty<Any?, T> {
        // Each read parses the stored string again; a missing key gives default.
        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            preferences.getString(key, null)?.let { gson.fromJson(it, type) } ?: default

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            preferences.edit().putString(key, gson.toJson(value)).apply()
        }
    }

    /** A list that is saved whole on [add], or on [save] after its items were changed in place. */
    inner class PersistedList<T>(private val key: String, private val list: MutableList<T>) : MutableList<T> by list {

        override fun add(element: T) = list.add(element).also { save() }

        fun save() = preferences.edit().putString(key, gson.toJson(list)).apply()

        override fun toString() = list.toString()
    }
}
