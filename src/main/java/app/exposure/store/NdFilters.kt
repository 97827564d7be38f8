/*
 * Holds the ND filter lookup tables read from string-array resources, plus a list of filter items,
 * and exposes them through non-null getters. loadResources must run before any getter or
 * getFactorNumber is used, because each getter force-unwraps its backing field and throws until it
 * is filled. Loading also builds the display labels and takes a snapshot of FilterStore's filters,
 * which setFilters can replace later.
 */
package app.exposure.store

import android.content.Context
import com.welberio.phototools.pro.R

object NdFilters {
    @JvmField val instance = this

    private var _stopsOfLight: Array<String>? = null
    val stopsOfLight: Array<String>
        get() = _stopsOfLight!!

    private var _opticalDensities: Array<String>? = null
    val opticalDensities: Array<String>
        get() = _opticalDensities!!

    private var _nd1Numbers: Array<String>? = null
    val nd1Numbers: Array<String>
        get() = _nd1Numbers!!

    private var factorNumbers: Array<String>? = null
    fun getFactorNumber(i: Int):String{ return factorNumbers!![i]}

    private var _factorNumberTexts: Array<String>? = null
    val factorNumberTexts: Array<String>
        get() = _factorNumberTexts!!

    private var _labels: Array<String>? = null
    val labels: Array<String>
        get() = _labels!!

    fun loadResources(context: Context){
        _stopsOfLight = context.resources.getStringArray(R.array.ndc_filters_stops_of_light)
        _opticalDensities = context.resources.getStringArray(R.array.ndc_filters_optical_density)
        _nd1Numbers = context.resources.getStringArray(R.array.ndc_filters_nd1_number)
        factorNumbers = context.resources.getStringArray(R.array.ndc_filters_factor_number)
        _factorNumberTexts = context.resources.getStringArray(R.array.ndc_filters_factor_number_text)

        // Placeholder entries only size the array; the loop below overwrites each one.
        _labels = Array<String>(factorNumberTexts.size) { "it = $it" } // prepare for the below loop
        for(i in factorNumberTexts.indices){
            // Joins stop and factor text at the same index, so "A" and "B" give "A  / B";
            // stopsOfLight must have at least as many entries as factorNumberTexts.
            labels[i] = stopsOfLight[i] + "  / " + factorNumberTexts[i]
        }
        // toTypedArray makes a new array, so later changes to FilterStore's list are not seen
        // unless setFilters is called.
        filters = FilterStore.INSTANCE.filters.toTypedArray()
    }


    fun setFilters(filterList: ArrayList<app.exposure.model.FilterItem>){
        filters = filterList.toTypedArray()
    }
    private var filters: Array<app.exposure.model.FilterItem>? = null


    /**
     * Builds a new array on every access and throws if filters were never loaded or set.
     */
    val filterNames: Array<String?>
        get() = Array(filters!!.size) {
            filters!![it].name
        }

    fun getFilterValue(i: Int):String {
        // Yields "null" when no filters have been loaded yet
        return filters?.get(i)?.stops.toString()
    }

}
