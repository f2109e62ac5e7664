/*
 * Loads a day's and a week's sleep data from SleepApiRepository on the IO dispatcher and publishes
 * the results through LiveData fields for observers. Day details are cached by start of day in
 * sleepDayMap. Once details arrive, loadExtraData fetches heart rate, blood oxygen and
 * regular-pattern data in parallel and builds one entity list per sleep record, cached in
 * sleepExtraMap. findMorningPulse reads only that extra cache, so it returns a value only after
 * loadExtraData has filled the day. Both maps are read and written from IO coroutines, so every
 * access synchronizes on the map itself.
 */
package com.calrovia.alice.business.sleep.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.sleep.api.SleepApiRepository
import com.calrovia.alice.business.sleep.api.model.SleepDetailDTO
import com.calrovia.alice.business.sleep.api.model.SleepHeartRateDTO
import com.calrovia.alice.business.sleep.api.model.SleepWeekDTO
import com.calrovia.alice.business.sleep.model.SleepExtraEntity
import com.calrovia.alice.business.sleep.model.SleepExtraStages
import com.calrovia.alice.business.sleep.model.SleepExtraType
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.utils.DateTimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class SleepViewModel : ViewModel() {
    val netError = MutableLiveData<NetResultData<*>>()

    val dayResult = MutableLiveData<List<SleepDetailDTO>?>()
    val weekResult = MutableLiveData<SleepWeekDTO?>()
    val dayExtraResult = MutableLiveData<Boolean>()

    /**
     * Keyed by start-of-day millis. Each value holds one entity list per sleep record, in the same
     * order as that day's detail list, and each list is sorted by SleepExtraType ordinal.
     */
    val sleepExtraMap = HashMap<Long, MutableList<List<SleepExtraEntity>>>()
    private val sleepDayMap = HashMap<Long,List<SleepDetailDTO>>()
    val loadPreview = MutableLiveData<Boolean>()
    

    
    /**
     * Returns the first positive silentHeartRate found among the HeartRate entities of the day's
     * records. It returns null when the day has no cached extras or no positive value.
     */
    fun findMorningPulse(time:Long):Int?{
        val st = DateTimeUtils.startOfDay(time)

        val list = synchronized(sleepExtraMap) { sleepExtraMap[st] }
        if(list != null){

            list.forEach {
                it.forEach { entity ->
                    if(entity.type == SleepExtraType.HeartRate){
                        val heart = entity.data as SleepHeartRateDTO?
                        val silentHeartRate = heart?.silentHeartRate

                        if(silentHeartRate != null && silentHeartRate > 0)
                            return silentHeartRate
                    }
                }
            }
        }

        return null
    }
    
    /**
     * checkPre only matters when today's request returns an earlier day's data. In that case
     * loadPreview receives true so the observer can react.
     */
    fun querySleepDay(time:Long,checkPre:Boolean){
        viewModelScope.launch(Dispatchers.IO) {
            val cached = synchronized(sleepDayMap) { sleepDayMap[time] }
            if(cached != null){
                dayResult.postValue(cached)
                loadExtraData(time,cached)
                return@launch
            }

            val result = SleepApiRepository.querySleepData(time)

            if(result.isSuccess){
                if(result.data?.data?.isNotEmpty() == true){

                    val today = System.currentTimeMillis()
                    val timeStart = DateTimeUtils.startOfDay(time)
                    val lastOpt = result.data?.data?.first()

                    // The first record decides the day. For example, if time is today but the
                    // first record's belongDay is yesterday, the check below posts null and caches
                    // nothing.
                    val lastSleepDay = if(null == lastOpt) System.currentTimeMillis() else lastOpt.belongDay

                    // Today's request returned an earlier day's sleep: nothing for today yet
                    if(DateTimeUtils.isSameDay(today,time) && !DateTimeUtils.isSameDay(today,lastSleepDay)){
                        dayResult.postValue(null)
                        if(checkPre) loadPreview.postValue(true)
                        return@launch
                    }


                    // Stored under the start of the day, not the raw time.
                    synchronized(sleepDayMap) { sleepDayMap[timeStart] = result.data!!.data!! }

                    dayResult.postValue(result.data!!.data!!)

                    // This runs inside the IO coroutine. The runBlocking in loadExtraData holds
                    // this IO thread until all three extra requests finish.
                    loadExtraData(time, result.data!!.data!!)
                }
                else
                    dayResult.postValue(result.data?.data)
            }
            else{
                netError.postValue(result)
            }
        }
    }
    
    fun querySleepWeek(time:Long){
        viewModelScope.launch(Dispatchers.IO) {
            val result = SleepApiRepository.querySleepWeek(time)
            
            if(result.isSuccess){
                val weekInfo = result.data?.data
                // The week counts as empty unless at least one day has a positive sleepDuration.
                // For example, seven days that are all 0 or null lead to null being posted.
                val opt = weekInfo?.sleepDayData?.find { it?.sleepDuration != null && it.sleepDuration!! > 0 }
                if(opt == null)
                    weekResult.postValue(null)
                else
                    weekResult.postValue(result.data?.data)
            }
            else{
                netError.postValue(result)
            }
        }
    }

    /**
     * Does nothing for a null or empty array. For a day that is already cached, it only signals
     * dayExtraResult. Otherwise it blocks the calling thread until the three requests complete.
     */
    fun loadExtraData(time:Long,sleepArray: List<SleepDetailDTO>?){
        if(sleepArray == null || sleepArray.isEmpty()) return

        val st = DateTimeUtils.startOfDay(time)

        if(synchronized(sleepExtraMap) { sleepExtraMap.containsKey(st) }){
            dayExtraResult.postValue(true)
            return
        }

        runBlocking {
            // The three requests start together and are awaited in turn. The total wait is roughly
            // that of the slowest request.
            val hDef = async { SleepApiRepository.querySleepHeartRate(st) }

            val oDef = async { SleepApiRepository.querySleepOxygen(st) }

            val pDef = async { SleepApiRepository.querySleepRegularPattern(st) }


            val hRes = hDef.await()
            val oRes = oDef.await()
            val pRes = pDef.await()

            // A failed request leaves the day uncached so it is requested again next time.
            val failed = listOf<NetResultData<*>>(hRes, oRes, pRes).firstOrNull { !it.isSuccess }
            if(failed != null){
                netError.postValue(failed)
                return@runBlocking
            }

            val hArray = hRes.data?.data
            val oxygen = oRes.data?.data
            val pattern = pRes.data?.data

            val dayLists = arrayListOf<List<SleepExtraEntity>>()




            // Heart-rate entries are matched to records by index. With two records and a
            // one-element hArray, the second record gets no HeartRate entity. Oxygen and pattern
            // data cover the whole day and are attached only to night-sleep records.
            sleepArray.forEachIndexed { index, it ->
                val list = arrayListOf<SleepExtraEntity>()

                val type = SleepExtraType.Stages
                val isNightSleep = it.isNightSleep == true
                val ninetySleepRatios = it.ninetySleepRatios
                val totalSleepRatios = it.totalSleepRatios
                val entity = SleepExtraStages(isNightSleep,ninetySleepRatios,totalSleepRatios)
                list.add(SleepExtraEntity(type,entity))

                
                if(hArray != null && hArray.isNotEmpty() && index < hArray.size){
                    val heart = hArray[index]

                    if(heart.heartRateList != null && heart.heartRateList!!.isNotEmpty()){

                        val hasHeart = heart.heartRateList?.map { item ->
                            item.heartRateVal
                        }

                        // The entry is attached only if at least one heartRateVal is above zero.
                        if(!hasHeart.isNullOrEmpty() && hasHeart.find { val1 -> val1  > 0 } != null){
                            list.add(SleepExtraEntity(SleepExtraType.HeartRate,heart))
                        }

                    }
                }

                if(isNightSleep) {
                    if(oxygen != null && oxygen.bloodOxygenList?.isNotEmpty() == true)
                        list.add(SleepExtraEntity(SleepExtraType.Oxygen, oxygen))
                    
                    if (pattern != null && pattern.sleepDayData?.isNotEmpty() == true)
                        list.add(SleepExtraEntity(SleepExtraType.RegularPattern, pattern))
                }
                
                if(list.size > 1)
                    // Sorting makes the display order follow the enum declaration, not the order
                    // of insertion.
                    list.sortBy { e -> e.type.ordinal }
                
                dayLists.add(list)
            }

            synchronized(sleepExtraMap) {
                // If another call cached this day first, its list is kept.
                if(!sleepExtraMap.containsKey(st)) sleepExtraMap[st] = dayLists
            }

            // Posted after a fresh build and on a cache hit, but not after a failed request.
            dayExtraResult.postValue(true)
            
        }
    }
    
}
