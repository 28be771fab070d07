/*
 * Realm-persisted feature setting keyed by id, built by copying every field of a FeatureEntity
 * through the companion factory.
 */
package com.syravex.tumifood.persistences

import com.project.posandroid.data.entity.FeatureEntity
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Feature: RealmObject {

    constructor()

    /**
     * Primary key, so two stored Features cannot share an id; it stays 0 until set.
     */
    @PrimaryKey
    var id : Int = 0

    var name : String? = null

    var value : String? = null

    var code : String? = null

    var isShowInMobile : Boolean = false

    companion object {
        fun createFeature(feature : FeatureEntity): Feature
        = Feature().apply {
            this.id = feature.id
            this.name = feature.name
            this.value = feature.value
            this.code =  feature.code
            this.isShowInMobile =  feature.isShowInMobile
        }
    }
}
