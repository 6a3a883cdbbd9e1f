/*
 * Builds a screen for one question with several items, each drawn as a labelled row holding one
 * button per choice. A tap on a choice highlights it among that item's buttons and writes the
 * choice id into the answer at the item's position in question.items. getInstance stores the
 * question, and initViews later reads its text, items and answers. question.answers is read by
 * item position, so each answer belongs to the item at the same index. Each time initViews runs it
 * empties the containers first and then rebuilds every row.
 */
package com.raltatro.receptionists.Fragments.infermedica

import android.widget.LinearLayout
import android.widget.TextView
import com.raltatro.receptionists.Fragments.AppBaseFragment
import com.raltatro.receptionists.R
import galbeza.framework.models.infermedica.InfermedicaEvidencePojo
import galbeza.framework.models.infermedica.InfermedicaQuestionPojo
import galbeza.framework.utility.CollectionUtils

class MultipleQuestionFragment : AppBaseFragment() {
    /**
     * Assigned by getInstance and read each time initViews builds the views.
     */
    var question: InfermedicaQuestionPojo? = null

    override fun initViews() {
        (findView(R.id.tv_question) as TextView).text = question?.text
        val lay_parent = (findView(R.id.lay_options) as LinearLayout)
        // Emptied first so that running initViews again does not add a second set of rows.
        lay_parent.removeAllViews()
        if (CollectionUtils.isNotEmpty(question?.items)) {
            for (item in question!!.items) {

                // Inflated with attachToRoot false and then added by hand, so the row gets this
                // container's layout params.
                val row_view = layoutInflater.inflate(R.layout.row_question, lay_parent, false)
                lay_parent.addView(row_view)

                val tv_question_label = row_view.findViewById<TextView>(R.id.tv_question)
                val lay_question = row_view.findViewById<LinearLayout>(R.id.lay_options)
                // setting the options for this question
                lay_question.removeAllViews()
                tv_question_label.text = item.name

                // the answer at this item's position takes the item's id
                var evidence: InfermedicaEvidencePojo? = null
                if (question?.answers != null) {
                    evidence = question?.answers?.get(question!!.items.indexOf(item))
                }
                // The item id is written while the views are built rather than on a tap, so each
                // answer already carries its item's id before any choice is chosen.
                evidence?.id = item.id

                // A new list for each item holds only that item's buttons, so a tap clears the
                // highlight within its own row and leaves the other rows alone.
                val tvList = ArrayList<TextView>()
                for (choice in item.choices) {
                    val view = layoutInflater.inflate(R.layout.row_question_button, lay_question, false)
                    val tv_option = view as TextView
                    tvList.add(tv_option)
                    lay_question.addView(tv_option)
                    tv_option.text = choice.label
                    tv_option.setOnClickListener {
                        // marking this choice as selected
                        var evidence: InfermedicaEvidencePojo? = null
                        if (question?.answers != null) {
                            // The answer is looked up again when the button is tapped, so it comes
                            // from question.answers as it is at that moment.
                            evidence = question?.answers?.get(question!!.items.indexOf(item))
                        }
                        evidence?.choiceId = choice.id
                        // Every button in the row goes back to the plain style before the tapped
                        // one is highlighted, so at most one choice per item looks selected.
                        for (textView in tvList) {
                            textView.setBackgroundResource(R.drawable.shape_question_button)
                            textView.setTextColor(getResourceColor(R.color.color_primary))
                        }
                        tv_option.setBackgroundResource(R.drawable.shape_question_button_selected)
                        tv_option.setTextColor(getResourceColor(R.color.white))
                    }
                }
            }
        }
    }

    override fun getViewID(): Int {
        return R.layout.fragment_single_question
    }

    companion object {
        @JvmStatic
        fun getInstance(question: InfermedicaQuestionPojo?): MultipleQuestionFragment {
            val multipleQuestionFragment = MultipleQuestionFragment()
            multipleQuestionFragment.question = question
            return multipleQuestionFragment
        }
    }
}
