/*
 * Realm-persisted combo holding only a product id, filled from a ComboEntity.
 */
package com.syravex.tumifood.persistences

import com.project.posandroid.data.entity.ComboEntity
import io.realm.RealmObject

open class Combo : RealmObject{

    var productIdPerCombo: Int? = null

    constructor()

    companion object{
        // Builds an unmanaged Combo copying just productIdPerCombo.
        fun createCombo(combo : ComboEntity): Combo
        = Combo().apply {
            this.productIdPerCombo = combo.productIdPerCombo
        }
    }


}
