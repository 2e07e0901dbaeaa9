/*
 * Sends SQL text to a remote .asmx SOAP web service and hands back its reply as a string. Each
 * query method builds a SOAP 1.1 request for one named service operation, with a single "qry"
 * parameter, and posts it to URL. It returns one of three things: the reply text, "Null Response"
 * when the envelope yields no response, or the caught exception's text. Callers must therefore
 * tell data apart from error strings themselves. check_db_connectivity reduces the same round trip
 * to a status code, and check_update_version compares the newest version string on the server with
 * Utility.ver.
 */
package com.example.cbo_fund_status_app;

import android.os.StrictMode;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Connectivity {
	/**
	 * Endpoint and namespace for every request, read at call time. They are public and not final,
	 * so assigning them changes where all later calls go and which SOAPAction they send.
	 */
	public static String URL="http://203.0.113.10/CBO_FUND_STATUS_WEB_SERVICE/webservice.asmx";
	public static String NAMESPACE="http://cbo-service.example/";
	
	/**
	 * The result can be the reply text, the literal "Null Response", or an exception's toString
	 * (class name plus message), which a caller can mistake for data if it does not check.
	 */
	public static String get_records_orcl(String qry)
	{
		String res="";
		//call function
		String SOAP_ACTION=NAMESPACE+"get_all_records_orcl";
		String METHOD_NAME="get_all_records_orcl";
		
		// On newer API levels StrictMode can reject network access on the main thread. permitAll
		// lets the call run on whatever thread invokes it, and the relaxed policy stays on that
		// thread after the method returns.
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		//supply the query parameter
		SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("qry",qry);
		SoapSerializationEnvelope env=new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Makes ksoap2 encode the request the way a .NET asmx service expects.
		env.dotNet=true;
		env.setOutputSoapObject(request);
		HttpTransportSE trans=new HttpTransportSE(URL);
		
		try {
			trans.call(SOAP_ACTION, env);
			// The cast assumes a simple-typed reply. A structured reply throws ClassCastException,
			// which the catch below turns into the returned string.
			SoapPrimitive response=(SoapPrimitive) env.getResponse();
			if(response==null)
				res="Null Response";
			else
				res=response.toString();
		} catch (Exception e) {res=""+e;}
		return res;
	}
		
	
	/**
	 * Same round trip as get_records_orcl, against the get_all_records_sql operation.
	 */
	public static String get_records_sql(String qry)
	{
		String res="";
		//call function
		String SOAP_ACTION=NAMESPACE+"get_all_records_sql";
		String METHOD_NAME="get_all_records_sql";
		
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		//supply the query parameter
		SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("qry",qry);
		SoapSerializationEnvelope env=new SoapSerializationEnvelope(SoapEnvelope.VER11);
		env.dotNet=true;
		env.setOutputSoapObject(request);
		HttpTransportSE trans=new HttpTransportSE(URL);
		
		try {
			trans.call(SOAP_ACTION, env);
			SoapPrimitive response=(SoapPrimitive) env.getResponse();
			if(response==null)
				res="Null Response";  
			else
				res=response.toString();
		} catch (Exception e) {res=""+e;}
		return res;
	}
	
	/**
	 * Whether the write succeeded can only be judged by inspecting the returned text, since errors
	 * come back as strings too.
	 */
	public static String save_record_sql(String qry)
		{    
			String res="";
			//call function
			String SOAP_ACTION=NAMESPACE+"save_record_sql";
			String METHOD_NAME="save_record_sql";
			
			if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD)
			{
				StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			//supply the query parameter
			SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
			request.addProperty("qry",qry);
			SoapSerializationEnvelope env=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			env.dotNet=true;
			env.setOutputSoapObject(request);
			HttpTransportSE trans=new HttpTransportSE(URL);
			
			try {
				trans.call(SOAP_ACTION, env);
				SoapPrimitive response=(SoapPrimitive) env.getResponse();
				if(response==null)
					res="Null Response";  
				else
					res=response.toString();
			} catch (Exception ex) {res=""+ex;}
			return res;
		}	
	
	/**
	 * The Java name differs from the operation it calls, get_one_record_orcl.
	 */
	public static String find_one_record_orcl(String qry)
	{  
		String res="";
		//call function
		String SOAP_ACTION=NAMESPACE+"get_one_record_orcl";
		String METHOD_NAME="get_one_record_orcl";
		
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		//supply the query parameter
		SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("qry",qry);
		SoapSerializationEnvelope env=new SoapSerializationEnvelope(SoapEnvelope.VER11);
		env.dotNet=true;
		env.setOutputSoapObject(request);
		HttpTransportSE trans=new HttpTransportSE(URL);
		
		try {
			trans.call(SOAP_ACTION, env);
			SoapPrimitive response=(SoapPrimitive) env.getResponse();
			if(response==null)
				res="Null Response";
			else
				res=response.toString();
		} catch (Exception e) {res=""+e;}
		return res;
	}
	
	/**
	 * check_update_version relies on this operation to fetch a single value.
	 */
	public static String find_one_record_sql(String qry)
	{  
		String res="";
		//call function
		String SOAP_ACTION=NAMESPACE+"get_one_record_sql";
		String METHOD_NAME="get_one_record_sql";
		
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		//supply the query parameter
		SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
		request.addProperty("qry",qry);
		SoapSerializationEnvelope env=new SoapSerializationEnvelope(SoapEnvelope.VER11);
		env.dotNet=true;
		env.setOutputSoapObject(request);
		HttpTransportSE trans=new HttpTransportSE(URL);
		
		try {
			trans.call(SOAP_ACTION, env);
			SoapPrimitive response=(SoapPrimitive) env.getResponse();
			if(response==null)
				res="Null Response";
			else
				res=response.toString();
		} catch (Exception e) {res=""+e;}
		return res;
	}
	
	public static String get_one_row_orcl(String qry)
		{    
			String res="";
			//call function
			String SOAP_ACTION=NAMESPACE+"get_one_row_orcl";
			String METHOD_NAME="get_one_row_orcl";
			
			if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD)
			{
				StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			//supply the query parameter
			SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
			request.addProperty("qry",qry);
			SoapSerializationEnvelope env=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			env.dotNet=true;
			env.setOutputSoapObject(request);
			HttpTransportSE trans=new HttpTransportSE(URL);
			
			try {
				trans.call(SOAP_ACTION, env);
				SoapPrimitive response=(SoapPrimitive) env.getResponse();
				if(response==null)
					res="Null Response";  
				else
					res=response.toString();
			} catch (Exception ex) {res=""+ex;}
			return res;
		}
		

	/**
	 * after_proceed_page splits this reply on "__" to read a user row, so any reply without that
	 * separator is treated there as no row.
	 */
	public static String get_one_row_sql(String qry)
			{    
				String res="";
				//call function
				String SOAP_ACTION=NAMESPACE+"get_one_row_sql";
				String METHOD_NAME="get_one_row_sql";
				
				if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD)
				{
					StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}
				//supply the query parameter
				SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
				request.addProperty("qry",qry);
				SoapSerializationEnvelope env=new SoapSerializationEnvelope(SoapEnvelope.VER11);
				env.dotNet=true;
				env.setOutputSoapObject(request);
				HttpTransportSE trans=new HttpTransportSE(URL);
				
				try {
					trans.call(SOAP_ACTION, env);
					SoapPrimitive response=(SoapPrimitive) env.getResponse();
					if(response==null)
						res="Null Response";  
					else
						res=response.toString();
				} catch (Exception ex) {res=""+ex;}
				return res;
			}

	/**
	 * Probes the service with a fixed count query through the get_one_record_sql operation. Only
	 * whether a reply arrived matters; the count itself is ignored. Any exception, including a
	 * network failure or a non-primitive reply, leaves status at 0.
	 */
	public static int check_db_connectivity() //0=no connection 1=success 2=null response
	{  int status=0;
	    try
	    {
			//call function
					String SOAP_ACTION=NAMESPACE+"get_one_record_sql";
					String METHOD_NAME="get_one_record_sql";

					if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD)
					{
						StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}
					//supply the query parameter
					SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
					request.addProperty("qry","select count(*) 'cnt' from vo_hns_user_table");
					SoapSerializationEnvelope env=new SoapSerializationEnvelope(SoapEnvelope.VER11);
					env.dotNet=true;
					env.setOutputSoapObject(request);
					HttpTransportSE trans=new HttpTransportSE(URL);

		trans.call(SOAP_ACTION, env);
					SoapPrimitive response=(SoapPrimitive) env.getResponse();
					if(response==null)
						status=2;
					else    status=1;

	    }catch (Exception ex){}

	return status;
	}

	public static boolean check_update_version()
	{
		// Returns true only when the newest server version equals Utility.ver ignoring case, e.g.
		// "VER 1.2" matches "ver 1.2". An error string or "Null Response" never matches, so a
		// failed lookup also yields false.
		String res=find_one_record_sql("select top 1 ver from vo_hns_version order by release_date desc");
		if(res.equalsIgnoreCase(Utility.ver))
		return true;
		else
		return false;
	}

	}
