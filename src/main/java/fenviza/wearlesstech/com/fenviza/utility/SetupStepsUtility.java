/*
 * Styles a step progress header. It looks up five step icons, five labels and four connector views
 * inside a given layout, then paints them for the current step. Both constructors store the step
 * and flow type and resolve the views at once, so setupSteps can be called afterwards. setupSteps
 * picks one show method by flow type and step. Each show method sets every icon, label and
 * connector: earlier steps are completed or green, the current one is highlighted, and later ones
 * are plain or white. Flow type 0 uses all five steps, while flow type 1 uses steps 1 to 3 and
 * hides the rest.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;

public class SetupStepsUtility
{
	/**
	 * Needed only to resolve color resources through ContextCompat.getColor in the show methods.
	 */
	private Context context;

	private ImageView ivStepOne, ivStepTwo, ivStepThree, ivStepFour,
			ivStepFive;
	private TextView txtOne, txtTwo, txtThree, txtFour, txtFive;
	private View viewStepOne, viewStepTwo, viewStepThree, viewStepFour;
	/**
	 * currentStep is expected in 1..5 for flow type 0 and in 1..3 for flow type 1; flowType
	 * selects which of those ranges setupSteps honours.
	 */
	private int currentStep, flowType=0;


	/**
	 * Resolves the views immediately, so the given view must already be inflated and hold all
	 * fourteen ids.
	 */
	public SetupStepsUtility(Context context, int currentStep, int flowType, View view)
	{
		this.currentStep = currentStep;
		this.context = context;
		this.flowType = flowType;
		initViews(view);
	}

	/**
	 * Same as the four-argument form with flow type 0, the full five-step flow.
	 */
	public SetupStepsUtility(Context context, int currentStep, View view)
	{
		this.currentStep = currentStep;
		this.context = context;
		flowType = 0;
		initViews(view);
	}

	/**
	 * findViewById returns null for an id missing from the hierarchy, and the show methods
	 * dereference every field without checks. A layout lacking any of these ids therefore fails
	 * with a NullPointerException in setupSteps, not here.
	 */
	private void initViews(View view)
	{
		ivStepOne = view.findViewById(R.id.ivStepOne);
		ivStepTwo = view.findViewById(R.id.ivStepTwo);
		ivStepThree = view.findViewById(R.id.ivStepThree);
		ivStepFour = view.findViewById(R.id.ivStepFour);
		ivStepFive = view.findViewById(R.id.ivStepFive);

		txtOne = view.findViewById(R.id.txtOne);
		txtTwo = view.findViewById(R.id.txtTwo);
		txtThree = view.findViewById(R.id.txtThree);
		txtFour = view.findViewById(R.id.txtFour);
		txtFive = view.findViewById(R.id.txtFive);

		viewStepOne = view.findViewById(R.id.viewStepOne);
		viewStepTwo = view.findViewById(R.id.viewStepTwo);
		viewStepThree = view.findViewById(R.id.viewStepThree);
		viewStepFour = view.findViewById(R.id.viewStepFour);

	}

	/**
	 * Unmatched combinations, such as flow type 2 or step 4 in flow type 1, fall through every
	 * switch and leave the views exactly as they were.
	 */
	public void setupSteps()
	{
		switch (flowType)
		{
			case 0:
				// Five-step flow: each step number maps to the show method of the same number.
				switch (currentStep)
				{
					case 1:
						showStepOneUi();
						break;

					case 2:
						showStepTwoUi();
						break;

					case 3:
						showStepThreeUi();
						break;

					case 4:
						showStepFourUi();
						break;

					case 5:
						showStepFiveUi();
						break;
				}
				break;

			// Three-step flow: only steps 1 to 3 are handled, and any other step is ignored.
			case 1:
				switch (currentStep)
				{
					case 1:
						showStepOneUi();
						break;

					case 2:
						showStepTwoUi();
						break;

					case 3:
						showStepThreeUi();
						break;
				}
				break;
		}
	}

	/**
	 * Final step: icons one to four are completed and icon five is current. Labels one to four are
	 * hidden, and only label five is shown, in the primary color. All four connectors are green.
	 * Under any flow type other than 0, the fourth and fifth icons and labels and the third and
	 * fourth connectors are hidden instead.
	 */
	private void showStepFiveUi()
	{
		ivStepOne.setBackgroundResource(R.drawable.icon_step_completed);
		ivStepTwo.setBackgroundResource(R.drawable.icon_step_completed);
		ivStepThree.setBackgroundResource(R.drawable.icon_step_completed);

		// Visibility is set explicitly in both branches, so the result does not depend on the
		// layout's initial state or on earlier calls against the same views.
		if(flowType==0)
		{
			ivStepFour.setVisibility(View.VISIBLE);
			ivStepFive.setVisibility(View.VISIBLE);
			ivStepFour.setBackgroundResource(R.drawable.icon_step_completed);
			ivStepFive.setBackgroundResource(R.drawable.icon_step_current);
		}
		else
		{
			ivStepFour.setVisibility(View.GONE);
			ivStepFive.setVisibility(View.GONE);
		}

		txtOne.setVisibility(View.GONE);
		txtTwo.setVisibility(View.GONE);
		txtThree.setVisibility(View.GONE);
		txtFour.setVisibility(View.GONE);

		if(flowType==0)
		{
			txtFive.setVisibility(View.VISIBLE);
			txtFive.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
		}
		else
		{
			txtFour.setVisibility(View.GONE);
			txtFive.setVisibility(View.GONE);
		}

		// Connectors one and two are colored unconditionally; three and four are shown only in the
		// five-step flow.
		viewStepOne.setBackgroundColor(ContextCompat.getColor(context,
				R.color.progress_bar_green));
		viewStepTwo.setBackgroundColor(ContextCompat.getColor(context,
				R.color.progress_bar_green));
		
		if(flowType==0)
		{
			viewStepThree.setVisibility(View.VISIBLE);
			viewStepFour.setVisibility(View.VISIBLE);

			viewStepThree.setBackgroundColor(ContextCompat.getColor(context,
					R.color.progress_bar_green));
			viewStepFour.setBackgroundColor(ContextCompat.getColor(context,
					R.color.progress_bar_green));
		}
		else {
			viewStepThree.setVisibility(View.GONE);
			viewStepFour.setVisibility(View.GONE);
		}
	}

	/**
	 * Step four of five: icons one to three are completed, four is current and five is next. Only
	 * labels four (primary) and five (white) stay visible. Connectors one to three are green and
	 * connector four is white.
	 */
	private void showStepFourUi() {

		ivStepOne.setBackgroundResource(R.drawable.icon_step_completed);
		ivStepTwo.setBackgroundResource(R.drawable.icon_step_completed);
		ivStepThree.setBackgroundResource(R.drawable.icon_step_completed);

		if(flowType==0)
		{
			ivStepFour.setVisibility(View.VISIBLE);
			ivStepFive.setVisibility(View.VISIBLE);
			ivStepFour.setBackgroundResource(R.drawable.icon_step_current);
			ivStepFive.setBackgroundResource(R.drawable.icon_step_next);
		}
		else
		{
			ivStepFour.setVisibility(View.GONE);
			ivStepFive.setVisibility(View.GONE);
		}


		txtOne.setVisibility(View.GONE);
		txtTwo.setVisibility(View.GONE);
		txtThree.setVisibility(View.GONE);

		if(flowType==0)
		{
			txtFour.setVisibility(View.VISIBLE);
			txtFour.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

			txtFive.setVisibility(View.VISIBLE);
			txtFive.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
		}
		else
		{
			txtFour.setVisibility(View.GONE);
			txtFive.setVisibility(View.GONE);
		}


		viewStepOne.setBackgroundColor(ContextCompat.getColor(context,
				R.color.progress_bar_green));
		viewStepTwo.setBackgroundColor(ContextCompat.getColor(context,
				R.color.progress_bar_green));

		if(flowType==0)
		{
			viewStepThree.setVisibility(View.VISIBLE);
			viewStepFour.setVisibility(View.VISIBLE);

			viewStepThree.setBackgroundColor(ContextCompat.getColor(context,
					R.color.progress_bar_green));
			viewStepFour.setBackgroundColor(ContextCompat.getColor(context,
					R.color.colorWhite));
		}
		else {
			viewStepThree.setVisibility(View.GONE);
			viewStepFour.setVisibility(View.GONE);
		}
	}

	/**
	 * Worked case for step three in flow type 0: icons 1–2 completed, 3 current, 4–5 next; labels
	 * 1–2 hidden, 3 primary, 4–5 white; connectors 1–2 green, 3–4 white. In flow type 1 the first
	 * three elements look the same, and the fourth and fifth are hidden.
	 */
	private void showStepThreeUi() {

		ivStepOne.setBackgroundResource(R.drawable.icon_step_completed);
		ivStepTwo.setBackgroundResource(R.drawable.icon_step_completed);
		ivStepThree.setBackgroundResource(R.drawable.icon_step_current);

		if(flowType==0)
		{
			ivStepFour.setVisibility(View.VISIBLE);
			ivStepFive.setVisibility(View.VISIBLE);
			ivStepFour.setBackgroundResource(R.drawable.icon_step_next);
			ivStepFive.setBackgroundResource(R.drawable.icon_step_next);
		}
		else
		{
			ivStepFour.setVisibility(View.GONE);
			ivStepFive.setVisibility(View.GONE);
		}

		txtOne.setVisibility(View.GONE);
		txtTwo.setVisibility(View.GONE);
		
		// Label three is shown in both flows, since step three exists in each.
		txtThree.setVisibility(View.VISIBLE);
		txtThree.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
		
		if(flowType==0)
		{
			txtFour.setVisibility(View.VISIBLE);
			txtFour.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));

			txtFive.setVisibility(View.VISIBLE);
			txtFive.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
		}
		else
		{
			txtFour.setVisibility(View.GONE);
			txtFive.setVisibility(View.GONE);
		}

		viewStepOne.setBackgroundColor(ContextCompat.getColor(context,
				R.color.progress_bar_green));
		viewStepTwo.setBackgroundColor(ContextCompat.getColor(context,
				R.color.progress_bar_green));

		if(flowType==0)
		{
			viewStepThree.setVisibility(View.VISIBLE);
			viewStepFour.setVisibility(View.VISIBLE);

			viewStepThree.setBackgroundColor(ContextCompat.getColor(context,
					R.color.colorWhite));
			viewStepFour.setBackgroundColor(ContextCompat.getColor(context,
					R.color.colorWhite));
		}
		else
		{
			viewStepThree.setVisibility(View.GONE);
			viewStepFour.setVisibility(View.GONE);
		}
	}

	/**
	 * Step two: only connector one turns green. Label one is hidden, label two is highlighted, and
	 * the later labels stay visible in white.
	 */
	private void showStepTwoUi()
	{

		ivStepOne.setBackgroundResource(R.drawable.icon_step_completed);
		ivStepTwo.setBackgroundResource(R.drawable.icon_step_current);
		ivStepThree.setBackgroundResource(R.drawable.icon_step_next);

		if(flowType==0)
		{
			ivStepFour.setVisibility(View.VISIBLE);
			ivStepFive.setVisibility(View.VISIBLE);
			ivStepFour.setBackgroundResource(R.drawable.icon_step_next);
			ivStepFive.setBackgroundResource(R.drawable.icon_step_next);
		}
		else
		{
			ivStepFour.setVisibility(View.GONE);
			ivStepFive.setVisibility(View.GONE);
		}
		
		txtOne.setVisibility(View.GONE);
		
		txtTwo.setVisibility(View.VISIBLE);
		txtTwo.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
		
		txtThree.setVisibility(View.VISIBLE);
		txtThree.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
		
		if(flowType==0)
		{
			txtFour.setVisibility(View.VISIBLE);
			txtFour.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));

			txtFive.setVisibility(View.VISIBLE);
			txtFive.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
		}
		else
		{
			txtFour.setVisibility(View.GONE);
			txtFive.setVisibility(View.GONE);
		}

		viewStepOne.setBackgroundColor(ContextCompat.getColor(context,
				R.color.progress_bar_green));
		viewStepTwo.setBackgroundColor(ContextCompat.getColor(context,
				R.color.colorWhite));

		if(flowType==0)
		{
			viewStepThree.setVisibility(View.VISIBLE);
			viewStepFour.setVisibility(View.VISIBLE);

			viewStepThree.setBackgroundColor(ContextCompat.getColor(context,
					R.color.colorWhite));
			viewStepFour.setBackgroundColor(ContextCompat.getColor(context,
					R.color.colorWhite));
		}
		else {
			viewStepThree.setVisibility(View.GONE);
			viewStepFour.setVisibility(View.GONE);
		}
	}

	/**
	 * First step: nothing is completed yet, so every connector is white, and every label in use is
	 * visible, with label one in the primary color.
	 */
	private void showStepOneUi()
	{

		ivStepOne.setBackgroundResource(R.drawable.icon_step_current);
		ivStepTwo.setBackgroundResource(R.drawable.icon_step_next);
		ivStepThree.setBackgroundResource(R.drawable.icon_step_next);

		if(flowType==0)
		{
			ivStepFour.setVisibility(View.VISIBLE);
			ivStepFive.setVisibility(View.VISIBLE);
			ivStepFour.setBackgroundResource(R.drawable.icon_step_next);
			ivStepFive.setBackgroundResource(R.drawable.icon_step_next);
		}
		else
		{
			ivStepFour.setVisibility(View.GONE);
			ivStepFive.setVisibility(View.GONE);
		}


		txtOne.setVisibility(View.VISIBLE);
		txtOne.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
		
		txtTwo.setVisibility(View.VISIBLE);
		txtTwo.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
		
		txtThree.setVisibility(View.VISIBLE);
		txtThree.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));

		if(flowType==0)
		{
			txtFour.setVisibility(View.VISIBLE);
			txtFour.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));

			txtFive.setVisibility(View.VISIBLE);
			txtFive.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
		}
		else
		{
			txtFour.setVisibility(View.GONE);
			txtFive.setVisibility(View.GONE);
		}


		// Connectors start white at step one. Each connector turns green once the step after it is
		// reached, so connector one is green from step two on.
		viewStepOne.setBackgroundColor(ContextCompat.getColor(context,
				R.color.colorWhite));
		viewStepTwo.setBackgroundColor(ContextCompat.getColor(context,
				R.color.colorWhite));
		
		if(flowType==0)
		{
			viewStepThree.setVisibility(View.VISIBLE);
			viewStepFour.setVisibility(View.VISIBLE);

			viewStepThree.setBackgroundColor(ContextCompat.getColor(context,
					R.color.colorWhite));
			viewStepFour.setBackgroundColor(ContextCompat.getColor(context,
					R.color.colorWhite));
		}
		else {
			viewStepThree.setVisibility(View.GONE);
			viewStepFour.setVisibility(View.GONE);
		}
	}
}
