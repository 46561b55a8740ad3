/*
 * Sends user feedback. The request adds the current user's id, the contact email and the problem
 * text to the base parameters and targets the feedback URL. The response only hands its raw text
 * to the base class.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * 意见反馈实体类
 */
public class FeedbackEntity
{
	/**
	 * 意见反馈请求类
	 *
	 */
	public static class Request extends BaseEntity.Request
	{
		private final String _PROBLEM_CONTENT = "problem_content";
		private final String _EMAIL = "email";

		private String problemContent;
		private String email;

		public Request(Context context, String email, String problemContent)
		{
			super(context);
			this.email = email;
			this.problemContent = problemContent;
		}

		@Override
		public RequestParamsMap buildRequestParams()
		{
			// Starting from the base parameters keeps the shared fields; user_id is read from the
			// SdkUserInfo singleton when the parameters are built, not when the request is
			// constructed.
			RequestParamsMap params = super.buildRequestParams();
			
			params.put("user_id", SdkUserInfo.getInstance().getUserId());
			params.put(_EMAIL, email);
			params.put(_PROBLEM_CONTENT, problemContent);
			
			return params;
		}

		@Override
		public String getRequestUrl()
		{
			return ApiUrls.getFeedbackUrl();
		}
	}

	/**
	 * 意见反馈响应类
	 */
	public static class Response extends BaseEntity.Response
	{
		public Response(String rawResponse)
		{
			super(rawResponse);
		}
	}
}
