/*
 * Gives tests a fixed profile, two contacts and one pathology, and writes them through DataManager
 * before an activity starts. It also gives them helpers to run the main looper for a stretch of
 * virtual time and to read texts from a view tree or a Compose semantics tree. Tests usually call
 * store, start an activity, idle, then read texts or click a node by its text.
 */
package com.dravabex.sylvain.ice_android

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.dravabex.sylvain.ice_android.models.EmergencyContact
import com.dravabex.sylvain.ice_android.models.Pathology
import com.dravabex.sylvain.ice_android.models.UserProfile
import com.dravabex.sylvain.ice_android.utils.DataManager
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared test set-up: data stored through DataManager as the app stores it, and Compose look-ups. */
object TestData {
    val profile = UserProfile("Ann", "Lee", "01/02/1990", "A+", "Peanuts", "Insulin", true, "Diabetic")
    val contacts = listOf(EmergencyContact("Bob", "Lee", "0611111111", "Brother"), EmergencyContact("Cat", "Ray", "0622222222", "Friend"))
    /**
     * With this empty end date and the true flag, ContactsAndPathologiesTest expects the home list
     * to show "Diabetes (01/01/2000 > today) - Insulin".
     */
    val pathologies = listOf(Pathology("Diabetes", "01/01/2000", "", true, "- Insulin"))

    /**
     * The profile parameter is nullable and goes to DataManager as given; the lists are copied
     * with toMutableList, so the shared vals here are never the lists DataManager holds.
     */
    fun store(context: Context, profile: UserProfile? = this.profile, contacts: List<EmergencyContact> = this.contacts,
              pathologies: List<Pathology> = this.pathologies) {
        DataManager.getInstance().updateUserProfile(profile)
        DataManager.getInstance().updateContacts(contacts.toMutableList())
        DataManager.getInstance().updatePathologies(pathologies.toMutableList())
        // saveData runs after all three updates, so the saved state holds the three of them
        // together.
        DataManager.getInstance().saveData(context)
        // commit writes synchronously, so the flag is already stored when an activity started next
        // reads the preferences.
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().putBoolean("pref_profile_done", true).commit()
    }

    /**
     * Runs the main looper's tasks that are due within the next millis of virtual time, 500 ms by
     * default.
     */
    fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Lists the view first, then its descendants depth first; unlike texts, hidden views are kept.
     */
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The non-blank texts that a view shows, its hidden parts left out. */
    fun texts(view: View): List<String> = when {
        // A view that is not visible drops its whole subtree, visible children included.
        view.visibility != View.VISIBLE -> emptyList()
        // TextView is tested before ViewGroup, and blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Expects the content frame's first child to be a group whose own first child is the Compose
     * root; the casts throw ClassCastException for any other layout.
     */
    fun composeRoot(activity: Activity): SemanticsNode {
        val composeView = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        return (composeView.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
    }

    /**
     * Walks the unmerged tree depth first, so a node's own Text entries come before those of its
     * children.
     */
    fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + node.children.flatMap { texts(it) }

    /** Clicks the innermost clickable node whose texts contain [text]. */
    fun click(node: SemanticsNode, text: String): Boolean {
        // Children are tried first and any stops at the first success, so the deepest match wins
        // and at most one node is clicked.
        if (node.children.any { click(it, text) }) return true
        val action = node.config.getOrNull(SemanticsActions.OnClick) ?: return false
        // texts(node) includes descendants, so a clickable node matches through a child: a button
        // node over a "Buy\n3.00 €" text node is the one clicked.
        if (texts(node).none { it.contains(text) }) return false
        action.action!!.invoke()
        return true
    }
}
