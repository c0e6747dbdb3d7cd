/*
 * Shows one user's data as a single RecyclerView list: a titled profile row, then optional titled
 * sections of emergency contacts and pathologies. A UserDataFeed maps each adapter position to
 * exactly one header, profile, contact or pathology, and getItemCount, getItemViewType and
 * onBindViewHolder all read from it. updateData replaces the feed's content and tells the
 * RecyclerView what changed, using UserDataDiffUtilsCallback once earlier data exists. Each
 * ViewHolder wraps one custom row view and passes its button events on to the adapter-level
 * listener.
 */
package com.dravabex.sylvain.ice_android.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.sylvain.ice_android.models.EmergencyContact
import com.dravabex.sylvain.ice_android.models.Pathology
import com.dravabex.sylvain.ice_android.models.UserProfile
import com.dravabex.sylvain.ice_android.view.ContactView
import com.dravabex.sylvain.ice_android.view.HeaderView
import com.dravabex.sylvain.ice_android.view.PathologyView
import com.dravabex.sylvain.ice_android.view.UserProfileView

/**
 * [RecyclerView.Adapter] that displays headers, a [UserProfile], a list of
 * [EmergencyContact] and a list of [Pathology], one item per [RecyclerView.ViewHolder].
 */
class UserDataAdapter(val context: Context) : RecyclerView.Adapter<UserDataAdapter.ViewHolder>() {

    /**
     * Receives the row actions from bound views; each call carries the item that the row view
     * reports, except profile edit, which takes no argument.
     */
    interface Listener {
        fun onEditProfileRequested()
        fun onMoveContactUpRequested(contact: EmergencyContact)
        fun onMoveContactDownRequested(contact: EmergencyContact)
        fun onEditContactRequested(contact: EmergencyContact)
        fun onDeleteContactRequested(contact: EmergencyContact)
        fun onMovePathologyUpRequested(pathology: Pathology)
        fun onMovePathologyDownRequested(pathology: Pathology)
        fun onEditPathologyRequested(pathology: Pathology)
        fun onDeletePathologyRequested(pathology: Pathology)
    }

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; each value selects one row view class.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_PROFILE = 1
        private const val TYPE_CONTACT = 2
        private const val TYPE_PATHOLOGY = 3
    }

    /**
     * Holds one row view; each constructor sets only the matching view field, so the other three
     * stay null and onBindViewHolder reaches them through safe calls.
     */
    inner class ViewHolder: RecyclerView.ViewHolder {
        var headerView: HeaderView? = null
        var profileView: UserProfileView? = null
        var contactView: ContactView? = null
        var pathologyView: PathologyView? = null

        constructor(headerView: HeaderView): super(headerView) {
            this.headerView = headerView
        }

        constructor(profileView: UserProfileView): super(profileView) {
            this.profileView = profileView

            // The relay reads the adapter's listener when the event fires, not when the holder is
            // built, so a listener set or replaced later still gets events from existing rows;
            // while it is null the event is dropped.
            this.profileView?.listener = object: UserProfileView.Listener {
                override fun onEditProfileRequested() {
                    listener?.onEditProfileRequested()
                }
            }
        }

        constructor(contactView: ContactView): super(contactView) {
            this.contactView = contactView

            this.contactView?.listener = object: ContactView.Listener {
                override fun onMoveContactUpRequested(contact: EmergencyContact) {
                    listener?.onMoveContactUpRequested(contact)
                }

                override fun onMoveContactDownRequested(contact: EmergencyContact) {
                    listener?.onMoveContactDownRequested(contact)
                }

                override fun onEditContactRequested(contact: EmergencyContact) {
                    listener?.onEditContactRequested(contact)
                }

                override fun onDeleteContactRequested(contact: EmergencyContact) {
                    listener?.onDeleteContactRequested(contact)
                }
            }
        }

        constructor(pathologyView: PathologyView): super(pathologyView) {
            this.pathologyView = pathologyView

            this.pathologyView?.listener = object : PathologyView.Listener {
                override fun onMovePathologyUpRequested(pathology: Pathology) {
                    listener?.onMovePathologyUpRequested(pathology)
                }

                override fun onMovePathologyDownRequested(pathology: Pathology) {
                    listener?.onMovePathologyDownRequested(pathology)
                }

                override fun onEditPathologyRequested(pathology: Pathology) {
                    listener?.onEditPathologyRequested(pathology)
                }

                override fun onDeletePathologyRequested(pathology: Pathology) {
                    listener?.onDeletePathologyRequested(pathology)
                }
            }
        }
    }

    /**
     * Null until the host sets it; while null, every row event is ignored.
     */
    var listener: UserDataAdapter.Listener? = null

    /**
     * Single source of positions and items for this adapter; its content is replaced only through
     * setData inside updateData.
     */
    private val feed = UserDataFeed(context)

    /**
     * Copied into each row view at bind time only, so a change affects rows bound afterwards, not
     * rows already on screen until they are rebound.
     */
    var isEditEnabled = true

    /**
     * Updates the data feed and dispatch the updates using DiffUtil,
     * or refreshes everything when there was no previous data.
     */
    fun updateData(newProfile: UserProfile, newContacts: List<EmergencyContact>, newPathologies: List<Pathology>) {
        // A null profile means setData has never run, because setData always sets the profile
        // together with both lists.
        val oldProfile = feed.profileData

        if (oldProfile == null) {
            feed.setData(newProfile, newContacts, newPathologies)
            // With nothing shown before there is nothing to diff, so the whole list is redrawn.
            notifyDataSetChanged()

        } else {
            // The !! holds because a non-null profile means setData also filled both lists; the
            // old lists must be read before setData replaces them.
            val oldContacts = feed.contactsData!!.toList()
            val oldPathologies = feed.pathologiesData!!.toList()

            // The feed must hold the new data before the updates are dispatched, because the
            // resulting notifications make the RecyclerView read sizes and bind rows from this
            // adapter.
            feed.setData(newProfile, newContacts, newPathologies)

            val diffUtilsCallback = UserDataDiffUtilsCallback(
                context,
                oldProfile,
                newProfile,
                oldContacts,
                newContacts,
                oldPathologies,
                newPathologies
            )

            // The diff is computed on the calling thread.
            val diffResult = DiffUtil.calculateDiff(diffUtilsCallback)
            diffResult.dispatchUpdatesTo(this)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Checks run in order, and any position that is not a header, profile or contact is
        // treated as a pathology, so callers must pass positions below getItemCount.
        return if      (feed.isHeader(position))   TYPE_HEADER
               else if (feed.isProfile(position))  TYPE_PROFILE
               else if (feed.isContact(position))  TYPE_CONTACT
               else                                TYPE_PATHOLOGY
    }

    override fun getItemCount(): Int {
        return feed.size()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Rows span the list's full width and take only the height their content needs.
        val itemLayoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        return when (viewType) {
            TYPE_HEADER -> ViewHolder(HeaderView(parent.context)).apply {
                itemView.layoutParams = itemLayoutParams
            }
            TYPE_PROFILE -> ViewHolder(UserProfileView(parent.context)).apply {
                itemView.layoutParams = itemLayoutParams
            }
            TYPE_CONTACT -> ViewHolder(ContactView(parent.context)).apply {
                itemView.layoutParams = itemLayoutParams
            }
            else -> {
                // Any unrecognized type also gets a pathology row, matching the fallback in
                // getItemViewType.
                ViewHolder(PathologyView(parent.context)).apply {
                    itemView.layoutParams = itemLayoutParams
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If the feed has no entry of the expected kind at this position, the getter returns null
        // and the let skips binding.
        when (getItemViewType(position)) {
            TYPE_HEADER ->  holder.headerView?.setText(feed.getHeader(position))
            TYPE_PROFILE -> feed.getProfile(position)?.let { data ->
                holder.profileView?.displayData(data)
                holder.profileView?.isEditEnabled = isEditEnabled
            }
            TYPE_CONTACT -> feed.getContact(position)?.let { data ->
                holder.contactView?.isEditEnabled = isEditEnabled
                holder.contactView?.displayData(data)
            }
            TYPE_PATHOLOGY -> feed.getPathology(position)?.let { data ->
                holder.pathologyView?.displayData(data)
                holder.pathologyView?.isEditEnabled = isEditEnabled
            }
        }
    }
}
