/*
 * Shows the stored events in a fast-scroll list and lets the user add and delete them. Events come
 * from EventStore and go to EventAdapter, which binds each one to an EventViewHolder. Each holder
 * sends taps and long presses back to the adapter through the two listener interfaces. A floating
 * button opens an add dialog, and a long press opens a delete confirmation with an undo snackbar.
 * Every store change is followed by notifyDataSetChanged on the adapter field. The button hides
 * while the list scrolls and shows again when scrolling stops.
 */
package app.timelapse

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ViewIds
import app.events.model.EventItem
import app.events.store.EventStore
import com.github.clans.fab.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.welberio.phototools.pro.R
import com.l4digital.fastscroll.FastScrollRecyclerView
import com.l4digital.fastscroll.FastScroller
import java.util.Locale

class EventListFragment : Fragment() {

    /**
     * Assigned in onViewCreated and again in onResume. The add, delete and undo callbacks read
     * this field when they run, so they notify whichever adapter was assigned last.
     */
    private lateinit var adapter: EventAdapter

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Runs after onViewCreated and on each return to the foreground. It builds a new adapter
        // from the store's current events and attaches it. The layout manager set in onViewCreated
        // stays in place.
        val events = EventStore.INSTANCE.getEvents()
        adapter = EventAdapter(activity, events)

        adapter.notifyDataSetChanged()

        val recyclerView = requireView().findViewById<FastScrollRecyclerView>(ViewIds.recyclerView)

        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val events = EventStore.INSTANCE.getEvents()

        adapter = EventAdapter(context, events)

        val recyclerView = requireView().findViewById<FastScrollRecyclerView>(ViewIds.recyclerView)

        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(adapter)

        val fab = requireView().findViewById<FloatingActionButton>(ViewIds.fab)

        // Hiding without animation and then showing with animation makes the button animate in
        // each time the view is created.
        fab.hide(false)
        fab.show(true)

        fab.setOnClickListener { v ->
            val dialog = Dialog(requireContext())

            dialog.setContentView(R.layout.add_event_dialog)
            dialog.setTitle("Add Event")

            val cancelButton = dialog.findViewById<Button>(R.id.dialogButtonCancel)
            val okButton = dialog.findViewById<Button>(R.id.dialogButtonOk)

            cancelButton.setOnClickListener {
                dialog.dismiss()
            }

            okButton.setOnClickListener {
                // The three fields are read when OK is pressed, so they hold whatever the user
                // typed.
                val name = dialog.findViewById<AppCompatEditText>(R.id.eventName)
                val duration = dialog.findViewById<AppCompatEditText>(R.id.eventDurationResult)
                val interval = dialog.findViewById<AppCompatEditText>(R.id.eventInterval)

                val event = EventItem(name.text.toString(), interval.text.toString(), duration.text.toString(), "0")

                // Events without a name are not stored
                if (event.name != "") {
                    EventStore.INSTANCE.addEvent(requireContext(), event)
                    adapter.notifyDataSetChanged()
                }

                dialog.dismiss()
            }

            dialog.show()
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Idle means scrolling has stopped, so the button comes back after every drag or
                // fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val fab = requireView().findViewById<FloatingActionButton>(ViewIds.fab)
                    fab.show(true)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Because && binds tighter than ||, this reads as dy > 0 || (dy < 0 && shown).
                // Scrolling down by dy = 5 always hides the button, scrolling up by dy = -3 hides
                // it only while it is shown, and dy = 0 leaves it alone.
                if(dy > 0 || dy < 0 && requireView().findViewById<FloatingActionButton>(
                        ViewIds.fab).isShown())
                {
                    val fab = requireView().findViewById<FloatingActionButton>(ViewIds.fab)
                    fab.hide(true)
                }

                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }


    /**
     * Binds events to card rows and also serves as the click and long-click listener for its own
     * holders. Because it is an inner class, it can reach the fragment's adapter field and
     * requireContext. A null list counts as zero items.
     */
    private inner class EventAdapter(private val context: Context?, private val events: ArrayList<EventItem>?) : RecyclerView.Adapter<EventViewHolder>(), OnItemClickListener, OnItemLongClickListener, FastScroller.SectionIndexer {

        override fun getItemCount(): Int {
            return events?.size ?: 0
        }

        override fun getItemId(position: Int): Long {
            // Ids are positions, so an id belongs to the slot, not to the event, when items are
            // removed.
            return position.toLong()
        }

        // First letter of the event name, shown by the fast scroller
        override fun getSectionText(position: Int): String {
            return events!![position].name.substring(0, 1)
                .uppercase(Locale.ROOT)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {

            val inflater = LayoutInflater.from(this.context)

            val view = inflater.inflate(R.layout.card_interval, parent, false)

            // The adapter passes itself as both listeners, so row taps come back to onItemClick
            // and onItemLongClick below.
            return EventViewHolder(view, this, this)
        }

        override fun onBindViewHolder(holder: EventViewHolder, position: Int) {

            val event = events!![position]

            holder.nameView.text = event.name
            holder.nameView.isSelected = true

            holder.durationView.text = event.duration
            holder.intervalView.text = event.interval
        }

        /**
         * Plain taps do nothing; only long presses act.
         */
        override fun onItemClick(view: View, position: Int) {
        }

        override fun onItemLongClick(view: View, position: Int) {
            val event = events!![position]
            showDeleteDialog(position, view, event)
        }

        /**
         * The store removes the event by position. Undo adds the captured event back through
         * addEvent, so where it reappears is up to EventStore. If context is null, no builder is
         * made and no dialog appears.
         */
        private fun showDeleteDialog(position: Int, view: View, event: EventItem) {
            val builder = this.context?.let { AlertDialog.Builder(it) }
            builder?.setPositiveButton("DELETE") { _, _ ->
                EventStore.INSTANCE.removeEvent(requireContext(), position)

                adapter.notifyDataSetChanged()

                // The snackbar is anchored to the row view that was long-pressed.
                val snackbar = Snackbar.make(view, "Event deleted", Snackbar.LENGTH_LONG)
                snackbar.setAction("Undo") {
                    EventStore.INSTANCE.addEvent(requireContext(), event)

                    adapter.notifyDataSetChanged()
                }

                snackbar.show()
            }
            builder?.setNegativeButton("CANCEL", NoOpDialogClickListener)
            builder?.setMessage("Delete event \"" + event.name + "\"?")
            builder?.setTitle("Delete event")
            builder?.create()?.show()
        }
    }

    /**
     * Looks up the three text views once per row and forwards taps to the given listeners with the
     * holder's current adapter position.
     */
    private class EventViewHolder(view: View, private val itemClickListener: OnItemClickListener, private val itemLongClickListener: OnItemLongClickListener) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {

        val nameView: TextView
        val intervalView: TextView
        val durationView: TextView

        init {
            this.nameView = itemView.findViewById(R.id.eventNameTV)
            this.intervalView = itemView.findViewById(R.id.intervalValue)
            this.durationView = itemView.findViewById(R.id.durationValue)

            view.setOnClickListener(this)
            view.setOnLongClickListener(this)
        }

        override fun onClick(view: View) {
            itemClickListener.onItemClick(view, adapterPosition)
        }

        override fun onLongClick(view: View): Boolean {
            itemLongClickListener.onItemLongClick(view, adapterPosition)
            // Returning true consumes the long press, so no plain click follows it.
            return true
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View, position: Int)
    }
}
