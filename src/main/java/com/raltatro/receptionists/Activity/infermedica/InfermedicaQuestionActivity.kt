/*
 * Runs a step-by-step symptom questionnaire: the answers given so far are posted to the server,
 * and each reply either supplies the next question or opens InfermedicaResultActivity. The request
 * from the intent extras gathers evidence across rounds. questions is kept in step with the
 * fragment back stack, and each question's answers list holds the evidence its fragment fills in.
 * submit posts under code 4135, onPostExecute reads the reply and calls addQuestion, and
 * onBackPressed undoes the last step.
 */
package com.raltatro.receptionists.Activity.infermedica

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.raltatro.receptionists.Activity.AppBaseActivity
import com.raltatro.receptionists.Fragments.infermedica.MultipleQuestionFragment
import com.raltatro.receptionists.Fragments.infermedica.SingleQuestionFragment
import com.raltatro.receptionists.R
import com.raltatro.receptionists.utils.ApiRequestGenerator

import galbeza.framework.models.infermedica.InfermedicaEvidencePojo
import galbeza.framework.models.infermedica.InfermedicaQueryData
import galbeza.framework.models.infermedica.InfermedicaQueryDataRequest
import galbeza.framework.models.infermedica.InfermedicaQueryResponse
import galbeza.framework.models.infermedica.InfermedicaQuestionPojo

class InfermedicaQuestionActivity : AppBaseActivity() {
    private var infermedicaQueryDataRequest: InfermedicaQueryDataRequest? = null
    private var infermedicaQueryData: InfermedicaQueryData? = null
    /**
     * Asked questions in display order; the last entry belongs to the question most recently
     * pushed as a fragment.
     */
    private val questions: ArrayList<InfermedicaQuestionPojo> = ArrayList()
    override fun getScreenName(): String? {
        return "Infermedica Question Screen"
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Activity, infermedicaQueryDataRequest: InfermedicaQueryDataRequest) {
            val intent = Intent(context, InfermedicaQuestionActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("infermedica_request", infermedicaQueryDataRequest)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_infermedica_question)
        setOnClickListener(R.id.btnSubmit)
        addQuestion(infermedicaQueryData?.question)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Sends the first request as soon as the screen is built: questions is still empty, so
        // submit adds no evidence and the reply supplies the first question.
        submit()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.btnSubmit) {
            submit()
        }
    }

    private fun addQuestion(question: InfermedicaQuestionPojo?) {
        if (question?.type == null) return
        // Every known type records the question and pushes its fragment; any other type is
        // ignored, so nothing is added to questions or to the screen.
        when (question.type) {
            "group_multiple" -> {
                // Multiple-choice types get one evidence entry per item with the item id already
                // set; for example, three items give three entries, each still needing a choiceId.
                questions.add(question)
                question.answers = ArrayList()
                for (item in question.items) {
                    val pojo = InfermedicaEvidencePojo()
                    pojo.id = item.id
                    question.answers.add(pojo)
                }
                addFragmentWithBack(R.id.lay_fragment, MultipleQuestionFragment.getInstance(question))
            }
            "single" -> {
                // Single-choice types get one blank entry, so both its id and its choiceId must be
                // set before isQuestionValidate lets it pass.
                questions.add(question)
                question.answers = ArrayList()
                question.answers.add(InfermedicaEvidencePojo())
                addFragmentWithBack(R.id.lay_fragment, SingleQuestionFragment.getInstance(question))
            }
            "group_single" -> {
                questions.add(question)
                question.answers = ArrayList()
                question.answers.add(InfermedicaEvidencePojo())
                addFragmentWithBack(R.id.lay_fragment, SingleQuestionFragment.getInstance(question))
            }
            "multiple" -> {
                questions.add(question)
                question.answers = ArrayList()
                for (item in question.items) {
                    val pojo = InfermedicaEvidencePojo()
                    pojo.id = item.id
                    question.answers.add(pojo)
                }
                addFragmentWithBack(R.id.lay_fragment, MultipleQuestionFragment.getInstance(question))
            }
        }
    }

    override fun loadBundle(bundle: Bundle?) {
        infermedicaQueryDataRequest = bundle?.getSerializable("infermedica_request") as InfermedicaQueryDataRequest?
    }

    fun submit() {
        var isError = false
        val evidencePojos: MutableList<InfermedicaEvidencePojo> = ArrayList()
        // Rechecks every asked question, not just the newest, and gathers all of their answers
        // again on each round.
        for (question in questions) {
            isError = isQuestionValidate(question, true)
            if (!isError) {
                evidencePojos.addAll(question.answers!!)
            } else return // an unanswered question blocks the submission
        }
        // Answers an earlier submit already added stay once; only the new ones are added.
        if (infermedicaQueryDataRequest != null && infermedicaQueryDataRequest!!.queryRequest != null && infermedicaQueryDataRequest!!.queryRequest.evidence != null) infermedicaQueryDataRequest!!.queryRequest.evidence.addAll(evidencePojos.filter { answer -> infermedicaQueryDataRequest!!.queryRequest.evidence.none { it === answer } })
        val request = ApiRequestGenerator.postAnswer(infermedicaQueryDataRequest!!)
        executeTask(4135, request)
    }

    /**
     * Returns true when the question is incomplete: any answer missing id or choiceId marks an
     * error, while an empty answers list counts as complete. The toast appears only when showError
     * is set.
     */
    private fun isQuestionValidate(que: InfermedicaQuestionPojo?, showError: Boolean): Boolean {
        var isError = false
        for (answer in que?.answers!!) {
            if (answer?.choiceId == null || answer?.id == null) isError = true
        }
        if (isError && showError) showToast("Please select your choice")
        return isError
    }

    fun onBack(v: View?) {
        onBackPressed()
    }

    override fun onBackPressed() {
        // With at most one fragment left the screen finishes; otherwise the top fragment and the
        // last question are dropped together.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
            val question = questions[questions.size - 1]
            questions.remove(question)
            // Its answers are removed from the request only if all of them were already sent, so
            // an unsubmitted top question leaves the evidence untouched while a submitted one is
            // taken back out.
            val containsAll = infermedicaQueryDataRequest?.queryRequest?.evidence?.containsAll(question.answers!!)
            if (containsAll!!) infermedicaQueryDataRequest?.queryRequest?.evidence?.removeAll(question.answers!!)
        } else finish()
    }

    public override fun onPostExecute(baseResponse: Any?, apiCode: Int, vararg params: Any?) {
        super.onPostExecute(baseResponse, apiCode, params)
        if (baseResponse == null) {
            showToast(R.string.server_error)
            return
        }
        when (apiCode) {
            4135 -> {
                val queryResponse: InfermedicaQueryResponse? = baseResponse as InfermedicaQueryResponse?
                if (!queryResponse!!.getError()) {
                    infermedicaQueryData = queryResponse.data
                    // Show the result once the interview should stop or the top condition is likely enough
                    if (infermedicaQueryData != null && infermedicaQueryData!!.should_stop
                            || (infermedicaQueryData?.conditions?.isNotEmpty() == true
                                    && infermedicaQueryData?.conditions?.get(0)?.probability!! > 0.8999)) {
                        // The stop signal counts only once at least five questions were asked. For
                        // example, should_stop after three questions, or a top probability of 0.92
                        // after four, falls through to the next question.
                        if (questions.size >= 5) {
                            InfermedicaResultActivity.startActivity(this, infermedicaQueryData!!, infermedicaQueryDataRequest!!)
                            return
                        }
                    }
                    // If the reply carries no question, addQuestion returns early and the current
                    // fragment stays.
                    addQuestion(infermedicaQueryData?.question)
                } else showToast(queryResponse.getMessage())
            }
        }
    }
}
