/*
 * Builds a screen for a question whose whole answer is kept in one place, the first entry of
 * question.answers. When the type is "single", one button appears for each choice of each item,
 * and a tap stores both the item's id and the choice's id. For any other type, one button appears
 * per item, and a tap stores that item's id with the choice "present". Every button shares one
 * tvList, so at most one button on the screen looks selected at any time. getInstance sets
 * question, and initViews reads it when it builds the buttons.
 */
package com.raltatro.receptionists.Fragments.infermedica

import android.widget.LinearLayout
import android.widget.TextView
import com.raltatro.receptionists.Fragments.AppBaseFragment
import com.raltatro.receptionists.R
import galbeza.framework.models.infermedica.InfermedicaEvidencePojo
import galbeza.framework.models.infermedica.InfermedicaQuestionPojo
import galbeza.framework.utility.CollectionUtils

class SingleQuestionFragment : AppBaseFragment() {
    /**
     * Assigned by getInstance; initViews reads its type, items and answers.
     */
    var question: InfermedicaQuestionPojo? = null

    override fun initViews() {
        (findView(R.id.tv_question) as TextView).text = question?.text
        val lay_parent = (findView(R.id.lay_options) as LinearLayout)
        // Emptied first so that running initViews again does not add the same buttons twice.
        lay_parent.removeAllViews()
        // One list shared by every item, unlike the per-item list in MultipleQuestionFragment, so
        // a tap on any button clears the highlight from all the others.
        val tvList = ArrayList<TextView>()


        // A null question or any type other than "single" takes the else branch.
        if (question?.type == "single") {
            if (CollectionUtils.isNotEmpty(question?.items)) {
                // With several items, their choices all land in one flat column with no item
                // labels between them.
                for (item in question!!.items) {

                    for (choice in item.choices) {
                        val view = layoutInflater.inflate(R.layout.row_question_button, lay_parent, false)
                        val tv_option = view as TextView
                        tvList.add(tv_option)
                        lay_parent.addView(tv_option)
                        tv_option.text = choice.label
                        tv_option.setOnClickListener {
                            // marking this choice as selected
                            var evidence: InfermedicaEvidencePojo? = null
                            if (question?.answers != null) {
                                // Every tap writes to answers[0], so the last tap wins: tapping a
                                // choice of item A and then choice d of item B leaves B's id with
                                // choiceId d.
                                evidence = question?.answers?.get(0)
                            }
                            evidence?.id = item.id
                            evidence = null
                            if (question?.answers != null) {
                                evidence = question?.answers?.get(0)
                            }
                            evidence?.choiceId = choice.id
                            for (textView in tvList) {
                                textView.setBackgroundResource(R.drawable.shape_question_button)
                                textView.setTextColor(getResourceColor(R.color.color_primary))
                            }
                            // The plain style has already been applied to all buttons, so only the
                            // tapped one keeps the highlight.
                            tv_option.setBackgroundResource(R.drawable.shape_question_button_selected)
                            tv_option.setTextColor(getResourceColor(R.color.white))
                        }
                    }
                }
            }

        } else {

            if (CollectionUtils.isNotEmpty(question?.items)) {
                for (item in question!!.items) {

                    // Here each item becomes a single button showing its name, and its choices are
                    // not shown.
                    val view = layoutInflater.inflate(R.layout.row_question_button, lay_parent, false)
                    val tv_option = view as TextView
                    tvList.add(tv_option)
                    lay_parent.addView(tv_option)
                    tv_option.text = item.name
                    tv_option.setOnClickListener {
                        // marking this choice as selected
                        var evidence: InfermedicaEvidencePojo? = null
                        if (question?.answers != null) {
                            evidence = question?.answers?.get(0)
                        }
                        evidence?.id = item.id
                        evidence = null
                        if (question?.answers != null) {
                            evidence = question?.answers?.get(0)
                        }
                        // Whichever item was tapped last is the one held in answers[0], always
                        // with this fixed choice.
                        evidence?.choiceId = "present"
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

    /**
     * This returns the same layout as MultipleQuestionFragment, so both look up the same
     * tv_question and lay_options views.
     */
    override fun getViewID(): Int {
        return R.layout.fragment_single_question
    }

    companion object {
        @JvmStatic
        fun getInstance(question: InfermedicaQuestionPojo?): SingleQuestionFragment {
            val singleQuestionFragment = SingleQuestionFragment()
            singleQuestionFragment.question = question
            return singleQuestionFragment
        }
    }
}
