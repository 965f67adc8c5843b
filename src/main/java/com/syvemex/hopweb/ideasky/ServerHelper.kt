/*
 * Builds URLs and fetches data for an item catalogue served from two base addresses in Vers.i, a
 * regular one and a global one, chosen by an isGlobal flag or, in getItemShortInf, by the item id.
 * Item details, recommendations, the published item list and the upload notice are fetched as text
 * through Utils.getHtmlText, and the JSON ones are parsed with Gson. Download counts come from a
 * LeanCloud query instead: applyDownloadMap caches the map in Vers and then runs the caller's
 * task, while getDownloadMap also stores the ids in download order.
 */
package com.syvemex.hopweb.ideasky

import cn.leancloud.LCObject
import cn.leancloud.LCQuery
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvemex.hopweb.u.Utils
import com.syvemex.hopweb.u.Vers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ServerHelper {
    companion object{

         @Throws(Exception::class)
         fun getItemShortInf(rid : Int) : ShortInfModel {
             val inf: JsonObject = (
                if(rid.toString().startsWith("1000")){
                    JsonParser.parseString(
                        Utils.getHtmlText(
                            Vers.i.ideaSkyGlobalUrl + "items/${rid}/inf.json",
                            6
                        )
                    )
                } else{
                    JsonParser.parseString(
                        Utils.getHtmlText(
                            Vers.i.ideaSkyUrl + "items/${rid}/inf.json",
                            6
                        )
                    )
                }
            ) as JsonObject
            // Required fields are read up front; optional ones are read on demand
            val title = inf["title"].asString
            val description = inf["description"].asString
            val author = inf["author"].asString
            val time = inf["time"].asString
            // The model keeps the parsed object, so the optional getters check has() on every call
            // and fall back to an empty string, null or 0.
            return object : ShortInfModel() {
                override fun getTitle(): String {
                    return title
                }

                override fun getDescription(): String {
                    return description
                }

                override fun getAuthor(): String {
                    return author
                }

                override fun getTime(): String {
                    return time
                }

                override fun getRid(): Int {
                    return rid
                }

                override fun getLongDescription(): String {
                    return if(inf.has("long_description")) inf["long_description"].asString else ""
                }

                override fun getWebsiteUrl(): String? {
                    return if(inf.has("website")) inf["website"].asString else null
                }

                override fun getScreenshotsNumber(): Int {
                    return if(inf.has("screenshots_number")) inf["screenshots_number"].asInt else 0
                }


            }
        }
        /**
         * Builds base + items/<rid>/poster.png; here the caller picks the base, unlike in
         * getItemShortInf.
         */
        fun getPosterUrl(rid : Int,isGlobal : Boolean) : String {
            return if(isGlobal){
                Vers.i.ideaSkyGlobalUrl+"items/${rid}/poster.png";
            } else{
                 Vers.i.ideaSkyUrl+"items/${rid}/poster.png";

            }
        }
        fun getSourceUrl(rid : Int,isGlobal : Boolean) : String {
            return if(isGlobal){
                Vers.i.ideaSkyGlobalUrl+"items/${rid}/source.zip";
            } else{
                Vers.i.ideaSkyUrl+"items/${rid}/source.zip";

            }
        }
        /**
         * The poster always comes first, then numbered images from 1. For numberExcludePoster 2
         * the list is poster.png, 1.png, 2.png; zero or a negative count yields only the poster.
         */
        fun getScreenshotUrlsList(rid : Int,numberExcludePoster : Int,isGlobal : Boolean): List<String> {
            val list = mutableListOf<String>()

            list.add(getPosterUrl(rid,isGlobal))
            if(numberExcludePoster < 1){
                return list
            }
            for (i in 1..numberExcludePoster){
                if(isGlobal){
                    list.add( Vers.i.ideaSkyGlobalUrl+"items/${rid}/${i}.png")
                } else{
                    list.add( Vers.i.ideaSkyUrl+"items/${rid}/${i}.png")

                }
            }
            return list
        }
        fun getRecommendationsJsonArray(isGlobal: Boolean) : JsonArray{
            return if(isGlobal){
                JsonParser.parseString(Utils.getHtmlText(Vers.i.ideaSkyGlobalUrl+"config/recommendations.json",6)) as JsonArray
            } else{
                JsonParser.parseString(Utils.getHtmlText(Vers.i.ideaSkyUrl+"config/recommendations.json",6)) as JsonArray

            }
        }
        fun getAllItemsJsonArray(isGlobal: Boolean) : JsonArray{
            val url = if(isGlobal){
                Vers.i.ideaSkyGlobalUrl
            } else{
                Vers.i.ideaSkyUrl
            }
            return JsonParser.parseString(Utils.getHtmlText(url+"config/items_publish.json",6)) as JsonArray
        }

        fun getUploadInformation(isGlobal: Boolean) : String{
            return if(isGlobal){
                Utils.getHtmlText(Vers.i.ideaSkyGlobalUrl+"config/upload_announcement.txt",6)
            } else{
                Utils.getHtmlText(Vers.i.ideaSkyUrl+"config/upload_announcement.txt",6)

            }
        }

        fun getForwardLink(rid: Int): String{
            return Vers.i.supportWebsiteUrl + "ideasky.html#${rid}inideasky"
        }
        /**
         * The map is fetched only while Vers.ideaSkyDownloadMap is null. Because getDownloadMap
         * reports an empty map on failure, that empty map is stored too and later calls do not
         * refetch.
         */
        fun applyDownloadMap(runnable: Runnable){
            if(Vers.ideaSkyDownloadMap == null){
                getDownloadMap(object : OnDownloadMapGetListener(){
                    override fun onGet(downloadNumMap: HashMap<Int, Int>) {
                        Vers.ideaSkyDownloadMap = downloadNumMap
                        runnable.run()
                    }
                })
            } else{
                runnable.run()
            }
        }


        fun getDownloadMap(onDownloadMapGetListener: OnDownloadMapGetListener){
            val map = HashMap<Int,Int>()
           try {
               val query =  LCQuery<LCObject>("IdeaSky")
               // Only rows with at least 20 downloads are read, at most 1000 of them.
               query.whereGreaterThanOrEqualTo("Download",20)
               query.limit(1000)

               query.findInBackground().subscribe(object : Observer<List<LCObject>>{
                   override fun onSubscribe(d: Disposable) {
                   }

                   override fun onNext(t: List<LCObject>) {
                       // An empty result keeps the previous sort array but still reports an empty
                       // map.
                       if(t.isNotEmpty()){
                           val list = mutableListOf<LCObject>()

                           // Rows are sorted by download count, highest first, so RID 5 with 30
                           // and RID 7 with 80 give the sort array [7, 5] and the map {7: 80, 5:
                           // 30}. A repeated RID keeps its lower count in the map but appears
                           // twice in the array.
                           list.addAll(t.sortedByDescending { it.getInt("Download") })
                           val array = mutableListOf<Int>()
                           for (o in list){
                               if(o!=null) {
                                   map[o.getInt("RID")] = o.getInt("Download")
                                   array.add(o.getInt("RID"))
                               }
                           }
                           Vers.ideaSkyDownloadSortArray = array.toIntArray()
                       }
                       onDownloadMapGetListener.onGet(map)

                   }

                   // Query errors and exceptions while setting up the query both report the empty
                   // map, so the listener is still called.
                   override fun onError(e: Throwable) {
                       onDownloadMapGetListener.onGet(map)

                   }

                   override fun onComplete() {

                   }

               })
           } catch (e: Exception){
               onDownloadMapGetListener.onGet(map)
           }
        }


    }

    /**
     * Receives the RID-to-download-count map, which may be empty but is never null.
     */
    abstract class OnDownloadMapGetListener{
        abstract fun onGet(downloadNumMap : HashMap<Int,Int>)
    }

}
