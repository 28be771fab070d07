package com.syravex.tumifood.persistences

import com.project.posandroid.data.entity.CommentaryEntity
import io.realm.RealmObject

/**
 * A product's preset comment. It has no primary key, so each product keeps its own copies.
 */
open class Commentary : RealmObject {

    var name: String? = null

    constructor()

    companion object {
        fun createCommentary(commentary: CommentaryEntity): Commentary
        = Commentary().apply {
            this.name = commentary.name
        }
    }
}
