/*
 * Turns the provider's command-line-style options into a contribution-certificate run and feeds
 * the resulting document models to a PDF process. init must come first: it reads and checks the
 * options from the PDFProcess, works out the oldest period of the window, fills the parameter map
 * and sets up a DAO chosen by document implementation and certificate type. run then checks
 * whether the consumer's publisher needs the ODCM fix and fetches a DocumentModelList for the
 * chosen selection, or a dummy list. It queues one produce request per non-null model up to the
 * sample limit, then ends the stream with a null request.
 */
package cl.solnoria.cp.pdfservice.certificados.pwf;

import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.JDBCUtils;
import cl.solnoria.core.util.XClass;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.certificados.Constants;
import cl.solnoria.cp.pdfservice.certificados.dao.CertificadoCotizacionesDocumentModelListDAOFactory;
import cl.solnoria.cp.pdfservice.certificados.dao.CertificadoCotizacionesDummyDocumentModelList;
import cl.solnoria.cp.pdfservice.certificados.pwf.dao.CertificadoCotizacionesPWFDocumentModelListDAO;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.pdf.publishers.Publisher;
import cl.solnoria.pdfservice.DocumentModelProvider;
import cl.solnoria.pdfservice.DocumentType;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFRequest;
import cl.solnoria.pdfservice.PDFServiceException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class CertificadoCotizacionesPWFDocumentModelProvider implements DocumentModelProvider, Constants {
	/**
	 * The "!" prefix selects a properties resource, per the forms listed in the usage text; "@"
	 * selects a file and anything else a JNDI name.
	 */
	public static String DEFAULT_DATA_SOURCE_NAME = "!/etc/cp/certificados/pwf.properties";

	public static String DEFAULT_SCHEMA_NAME      = "PWDTAD";

	public static int DEFAULT_CERT_TYPE = CERT_R;

	/**
	 * Number of monthly periods in the window, counting the reference month itself.
	 */
	public static int DEFAULT_N_PERIODS = 24;

	///////////////////////////////////////////////////////////////////////////
	//
	// members
	//
	private static Logger logger = LogManager.getLogger();

	private PDFProcess process;

	private Map        parameterMap;

	////////
	private    int      certType = DEFAULT_CERT_TYPE;
	/**
	 * Zero means -periodo was not given; exactly one of period and dateIssued ends up non-zero
	 * after option parsing.
	 */
	private    int      period = 0;
	private    int      dateIssued = 0;
	private    int      nPeriods = DEFAULT_N_PERIODS;

	/**
	 * Oldest period (yyyymm) of the window, derived in init from the reference month and nPeriods
	 * and passed to the DAO.
	 */
	private    int      minPeriod;

	private    String   dataSourceName = DEFAULT_DATA_SOURCE_NAME;

	private    String   schemaName     = DEFAULT_SCHEMA_NAME;

	/**
	 * Integer.MAX_VALUE stands for "unlimited"; run caps the number of requests at this value.
	 */
	private    int      sample = Integer.MAX_VALUE;

	private    boolean  enableExclusion = true;

	// 0 = all, 1 = empresa, 2 = convenio, 3 = holding, 4 = trabajador
	private    int      selection = SELECTION_ALL;
	/**
	 * Shared by three selections: -empresa sets it alone, -convenio sets it with convenio, and
	 * -trabajador sets it optionally, leaving 0 when omitted.
	 */
	private    int      empresa;

	private    int      convenio;

	private    int      holding;
	private    int      trabajador;

	///////////////////////////////////////////
	// helpers
	//

	private CertificadoCotizacionesPWFDocumentModelListDAO  certPWFDAO;

	/**
	 * Log prefix of the form "[pid] " so lines from concurrent processes can be told apart.
	 */
	private String logID;

	///////////////////////////////////////////////////////////////////////////
	//
	// private methods
	//

	private String usage () throws PDFServiceException {
		// Builds the syntax and defaults text and always throws it as a PDFServiceException, so
		// every call ends parsing and init; the String return is never reached.
		String usage = new StringBuffer()
			.append("\nInvalid syntax for provider. Usage:\n")
			.append("    -provider {   -periodo      <yyyymm> | -fechaEmision <yyyymmdd> }\n")
			.append("              [   -tipo       { R | G | A | D } ]\n")
			.append("              [   -nPeriodos    <nPeriodos> ]\n")
			.append("              [   -dataSource { @<properties_file> | !<properties_resource> | <jndiName> } ]\n")		
			.append("              [   -schema       <schema> ]\n")
			.append("              [   -sample       <sample> ]\n")
			.append("              [   -noExclude ]\n")
			.append("\n")
			.append("              [   -holding      <holding>\n")
			.append("                | -empresa      <rutEmpresa>\n")
			.append("                | -convenio     <rutEmpresa> <convenio>\n")
			.append("                | -trabajador   <rutTrabajador> [<rutEmpresa>] ]\n")
			.append("\n")			
			.append("Defaults:\n")
			.append("    tipo:         ").append(CERT_TYPE_NAMES[DEFAULT_CERT_TYPE]).append("\n")
			.append("    nPeriodos:    ").append(DEFAULT_N_PERIODS).append("\n")
			.append("    dataSource:   ").append(DEFAULT_DATA_SOURCE_NAME).append("\n")	

			.append("    schema:       ").append(DEFAULT_SCHEMA_NAME).append("\n")
			.append("    sample:       unlimited\n")	
			.append("    exclusion:    enabled\n")
			.append("    selection:    all\n")
			.toString();

		throw new PDFServiceException(usage);
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// interface DocumentModelProvider implementation
	//

	public void init (PDFProcess process) throws PDFServiceException{
		// Set first because every later log line, including failures inside init, uses it.
		this.logID = new StringBuffer().append("[").append(process.getPID()).append("] ").toString();

		logger.info(new StringBuffer().append(this.logID).append("Initializing ...").toString());

		this.process = process;

		DocumentType docType = process.getDocumentType();

		//
		// get parameters
		//

		String[] options = process.getProviderOptions();
		// Each option advances i past the arguments it consumes, so the loop resumes at the next
		// option; any token that is not a known option goes to usage.
		for (int i=0; i<options.length; i++) {
			if (options[i].equals("-sample")) {
				if (i+1 == options.length) {
					usage();
				}
				try {
					i++;
					sample = Integer.parseInt(options[i]);	

				} catch (NumberFormatException e) {
					usage();
				}

			} else
			if (options[i].equals("-schema")) {
				if (i+1 == options.length) {
					usage();
				}
				i++;
				schemaName = options[i];

			} else
			if (options[i].equals("-tipo")) {
				if (i+1 == options.length) {
					usage();
				}
				i++;
				String sCertType = options[i];
				boolean found = false;
				// The value must equal one of CERT_TYPE_NAMES exactly; its index becomes certType,
				// and its first character is later passed on as the type code.
				for (int ct=0; ct < CERT_TYPE_NAMES.length; ct++) {
					if ( CERT_TYPE_NAMES[ct].equals(sCertType) ) {
						this.certType = ct;		
						found = true;
						break;
					}
				}
				if (!found) usage();

			} else
			if (options[i].equals("-periodo")) {
				// Rejects -periodo when -fechaEmision came earlier; the reverse order is caught in
				// the -fechaEmision branch, and a final check covers both being absent.
				if (i+1 == options.length || this.dateIssued != 0) {
					usage();
				}
				try {
					i++;
					String sPeriod = options[i];
					// validates the period format
					new AbsoluteDate(new StringBuffer().append(sPeriod).append("01").toString(),3);			

					// The check above appends "01" to the yyyymm value and parses it as a full
					// date, so a malformed month fails before this parse. Both that failure and a
					// NumberFormatException here, which is an IllegalArgumentException, lead to
					// usage.
					this.period = Integer.parseInt(sPeriod);	

				} catch (IllegalArgumentException e) {
					usage();
				}

			} else
			if (options[i].equals("-fechaEmision")) {
				if (i+1 == options.length || this.period != 0) {
					usage();
				}
				try {
					i++;
					String sDateIssued = options[i];

					// validates the date format
					new AbsoluteDate(sDateIssued, 3);			

					this.dateIssued = Integer.parseInt(sDateIssued);	

				} catch (IllegalArgumentException e) {
					usage();
				}

			} else
			if (options[i].equals("-nPeriodos")) {
				if (i+1 == options.length) {
					usage();
				}
				try {
					i++;
					String sNPeriodos = options[i];	
					nPeriods = Integer.parseInt(sNPeriodos);	
					// Zero or negative counts are routed into the same handler as non-numeric
					// input, so both end in usage.
					if (nPeriods <= 0) throw new NumberFormatException();

				} catch (NumberFormatException e) {
					usage();
				}

			} else
			if (options[i].equals("-dataSource")) {
				if (i+1 == options.length) {
					usage();
				}
				i++;
				dataSourceName = options[i];

			} else
			if (options[i].equals("-holding")) {
				// Only one selection option is allowed per run; a second one finds selection
				// already changed and fails.
				if (selection != SELECTION_ALL || i+1 == options.length) {
					usage();
				}
				try {
					i++;
					holding = Integer.parseInt(options[i]);	
					selection = SELECTION_BY_HOLDING;

				} catch (NumberFormatException e) {
					usage();
				}

			}	else
			if (options[i].equals("-empresa")) {
				if (selection != SELECTION_ALL || i+1 == options.length) {
					usage();
				}
				try {
					i++;
					empresa = Integer.parseInt(options[i]);
					selection = SELECTION_BY_EMPRESA;

				} catch (NumberFormatException e) {
					usage();
				}

			} else
			if (options[i].equals("-convenio")) {
				// -convenio needs two following arguments, so it fails unless both i+1 and i+2 are
				// valid indexes.
				if (selection != SELECTION_ALL || i+2 >= options.length) {
					usage();
				}
				try {
					i++;
					empresa = Integer.parseInt(options[i]);	
					i++;
					convenio = Integer.parseInt(options[i]);	
					selection = SELECTION_BY_CONVENIO;

				} catch (NumberFormatException e) {
					usage();
				}

			} else
			if (options[i].equals("-trabajador")) {
				if (selection != SELECTION_ALL || i+1 == options.length) {
					usage();
				}
				try {
					i++;
					trabajador = Integer.parseInt(options[i]);	
					// The company argument is optional and taken only when the next token does not
					// start with "-"; otherwise empresa stays 0.
					if (i+1 < options.length && !options[i+1].startsWith("-") ) {
						i++;
						empresa = Integer.parseInt(options[i]);	
					}
					selection = SELECTION_BY_TRABAJADOR;

				} catch (NumberFormatException e) {
					usage();
				}

			} else
			if (options[i].equals("-noExclude")) {
				enableExclusion = false;
			} else {
				usage();
			}
		}

		// Enforces that exactly one of -periodo or -fechaEmision was given.
		if ((this.period != 0 && this.dateIssued != 0) || (this.period == 0 && this.dateIssued == 0)) usage();

		Class docModelClass = docType.getDocumentModelClass();

		logger.info(new StringBuffer().append(this.logID).append("Options:").toString());
		logger.info(new StringBuffer().append(this.logID).append("    docModelClass  = ").append(docModelClass.getName()).toString());
		logger.info(new StringBuffer().append(this.logID).append("    tipo           = ").append(CERT_TYPE_NAMES[this.certType]).toString());
		if (this.period != 0) {
			logger.info(new StringBuffer().append(this.logID).append("    periodo        = ").append(this.period).toString());
		} else {
			logger.info(new StringBuffer().append(this.logID).append("    fechaEmision   = ").append(this.dateIssued).toString());
		}
		logger.info(new StringBuffer().append(this.logID).append("    nPeriodos      = ").append(this.nPeriods).toString());	
		logger.info(new StringBuffer().append(this.logID).append("    dataSourceName = ").append(dataSourceName).toString());
		logger.info(new StringBuffer().append(this.logID).append("    schemaName     = ").append(schemaName).toString());
		if (this.sample == Integer.MAX_VALUE) {
			logger.info(new StringBuffer().append(this.logID).append("    sample         = unlimited").toString());
		} else {
			logger.info(new StringBuffer().append(this.logID).append("    sample         = ").append(sample).toString());
		}	
		if (this.enableExclusion) {
			logger.info(new StringBuffer().append(this.logID).append("    exclusion      = enabled").toString());
		} else {
			logger.info(new StringBuffer().append(this.logID).append("    exclusion      = disabled").toString());
		}

		///////////
		AbsoluteDate aDate = null;
		// The reference month is the given period, or the month before the issue date. minPeriod
		// is that month moved back nPeriods-1 months, so with the default 24 the window holds the
		// reference month and the 23 months before it.
		if (period != 0) {
			aDate = new AbsoluteDate(new StringBuffer().append(period).append("01").toString(),3); // YYYYMM01
		} else {
			aDate = new AbsoluteDate(new StringBuffer().append(dateIssued).toString(),3);          // YYYYMMDD
			aDate = aDate.addMonths(-1);
		}		

		///////////
		minPeriod = aDate.addMonths(-nPeriods+1).getPeriod();
		logger.info(new StringBuffer().append(this.logID).append("    periodo Min    = ").append(minPeriod).toString());

		///////////
		String selectionSpec = selectionName[selection];

		///////////
		this.parameterMap = new HashMap();

		// This map is what getParameterMap returns; batchMode is always true here.
		this.parameterMap.put("batchMode", new Boolean(true));
		this.parameterMap.put("certType", new Character(CERT_TYPE_NAMES[this.certType].charAt(0)));

		// selection_args holds the ids for the chosen selection and is not added for
		// SELECTION_ALL. For trabajador it is always {trabajador, empresa}, with empresa 0 when no
		// company was given.
		this.parameterMap.put("selection", new Integer(selection));
		if (selection == SELECTION_BY_HOLDING) {
			this.parameterMap.put("selection_args", new int[] {holding});
			selectionSpec = new StringBuffer().append(selectionSpec).append(" [").append(holding).append("]").toString();

		} else
		if (selection == SELECTION_BY_EMPRESA) {
			this.parameterMap.put("selection_args", new int[] {empresa});
			selectionSpec = new StringBuffer().append(selectionSpec).append(" [").append(empresa).append("]").toString();

		} else
		if (selection == SELECTION_BY_CONVENIO) {
			this.parameterMap.put("selection_args", new int[] {empresa, convenio});
			selectionSpec = new StringBuffer().append(selectionSpec).append(" [").append(empresa).append(" ").append(convenio).append("]").toString();

		} else
		if (selection == SELECTION_BY_TRABAJADOR) {
			this.parameterMap.put("selection_args", new int[] {trabajador, empresa});
			if (empresa != 0) {
				selectionSpec = new StringBuffer().append(selectionSpec).append(" [").append(trabajador).append(" ").append(empresa).append("]").toString();
			} else {
				selectionSpec = new StringBuffer().append(selectionSpec).append(" [").append(trabajador).append("]").toString();
			}
		}			

		logger.info(new StringBuffer().append(this.logID).append("    selection      = ").append(selectionSpec).toString());

		///////////
		try {
			/////////////
			DataSource dataSource = JDBCUtils.getDataSource(dataSourceName);

			/////////////
			CertificadoCotizacionesDocumentModelListDAOFactory factory = 

				CertificadoCotizacionesDocumentModelListDAOFactory.getFactory(new StringBuffer()
					.append(docType.getImplementation())
					.append(".")
					.append(CERT_TYPE_NAMES[this.certType]).toString());

			// The factory key is the document type's implementation name, a dot, and the
			// certificate type name. A failing lookup, or a DAO of another class, is caught below
			// and becomes an initialization failure.
			this.certPWFDAO = (CertificadoCotizacionesPWFDocumentModelListDAO) factory.newInstance();

			/////////////
			this.certPWFDAO.setProperty("dataSource", dataSource);
			// All properties are set before the DAO's init call below.
			this.certPWFDAO.setProperty("schemaName", schemaName);
			this.certPWFDAO.setProperty("period", new Integer(period));
			this.certPWFDAO.setProperty("dateIssued", new Integer(dateIssued));
			this.certPWFDAO.setProperty("minPeriod", new Integer(minPeriod));

			this.certPWFDAO.setProperty("certType", new Character(CERT_TYPE_NAMES[this.certType].charAt(0)));

			this.certPWFDAO.setProperty("enableExclusion", new Boolean(enableExclusion));

			/////////////
			this.certPWFDAO.init();
		
		} catch (Exception e) {
			// Every failure while building or configuring the DAO is logged and rethrown as a
			// single PDFServiceException.
			logger.log(Level.SEVERE, new StringBuffer().append(this.logID).append(">< Unexpected exception:").toString(), e);
			throw new PDFServiceException("Initialization failed.", e);
		}

		logger.info(new StringBuffer().append(this.logID).append("Initialized.").toString());  
	}

	public Map getParameterMap () {return parameterMap;}
	
	/**
	* Process.
	*/
	public void run () {
		logger.info(new StringBuffer().append(this.logID).append("Running ...").toString());

		///////////
		//
		// check if fixODCM is required: the publisher is an ODCM publisher or a subtype of it
		//

		Map parameterMap = process.getPDFConsumer().getParameterMap();
		// The publisher comes from the consumer's parameter map, not this provider's; without one,
		// fixODCM stays false.
		Publisher publisher = (Publisher)parameterMap.get("publisher");

		boolean fixODCM = false;
		if (publisher != null) {

			Class publisherClass = publisher.getType();

			try {
				// The ODCM publisher class is loaded once and kept in the static
				// odcmPublisherClass field. A failed load is rethrown as NoClassDefFoundError, an
				// Error that the catch below does not handle.
				Class odcmClass = odcmPublisherClass;
				if (odcmClass == null) {
					try {
						odcmClass = Class.forName("cl.solnoria.pdf.publishers.implementations.odcm.ODCMPDFPublisher");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					odcmPublisherClass = odcmClass;
				}

				XClass publisherXClass = new XClass(odcmClass);
				// A ClassNotFoundException from getSubClass is taken to mean the publisher's type
				// is not an ODCM subtype, which skips the assignment that sets fixODCM to true.
				publisherXClass.getSubClass(publisherClass.getName(), true);

				fixODCM = true;

			} catch (ClassNotFoundException e) {
				// OK, publisher is not a subtype of ODCM
			}
		}
	
		if (fixODCM) logger.warning(new StringBuffer().append(this.logID).append("Fix to ODCM will be applied.").toString());
		
		// Set on the DAO before any document list is fetched from it.
		certPWFDAO.setFixODCM(fixODCM);

		//////////

		boolean dummyMode = Boolean.getBoolean("cp.certificados.dmp.dummyMode");

		DocumentModelList docModelList = null;
		try {
			if (dummyMode) {
				int DUMMY_MAX_SIZE = 300000;
				// Dummy lists are capped at 300000 documents even when sample is unlimited.
				this.sample = Math.min(DUMMY_MAX_SIZE, this.sample);
				docModelList = getDummyDocumentModelList(certType, sample);
			} else {
				switch (selection) {
				case SELECTION_ALL:
					docModelList = this.certPWFDAO.getAllDocumentModelList();
					break;
				case SELECTION_BY_EMPRESA:
					docModelList = this.certPWFDAO.getDocumentModelListByEmpresa(empresa);
					break;
				case SELECTION_BY_CONVENIO:
					docModelList = this.certPWFDAO.getDocumentModelListByConvenio(empresa, convenio);
					break;
				case SELECTION_BY_HOLDING:
					docModelList = this.certPWFDAO.getDocumentModelListByHolding(holding);
					break;
				case SELECTION_BY_TRABAJADOR:
					docModelList = this.certPWFDAO.getDocumentModelListByTrabajador(trabajador, empresa);
					break;
				}
			}

			// The initial estimate is the smaller of the list size and the sample, so an unlimited
			// sample means the whole list.
			int nWorkUnits = Math.min(docModelList.size(), sample);
			process.setWorkUnits(nWorkUnits);

			// The post-decrement runs on every check, including the failing one. When the loop
			// stops because next() is false, nWorkUnits is one less than the count still unused.
			while (nWorkUnits-- > 0 && docModelList.next()) {

				DocumentModel docModel = docModelList.getDocumentModel();
				// A discarded document is not requested and takes no work unit.
				if (docModel == null) {
					// Gives back the unit taken for a null model, so discarded documents do not
					// count against the sample.
					nWorkUnits++;
					continue;
				}

				// The request is built with two parameter slots, and only slot 0, the document
				// model, is filled here.
				PDFRequest request = new PDFRequest(2);
				request.setParameter(0, docModel);

				process.putProduceRequest(request);
			}

			//
			// adjust work units to the documents actually requested
			//

			process.setWorkUnits((process.getWorkUnits() - nWorkUnits) - 1);

			// The null request tells the consumer that no more documents follow. It is not sent
			// when run exits through an exception.
			process.putProduceRequest(null);  // end of documents

			logger.info(new StringBuffer().append(this.logID).append("Ended.").toString());  
		
		} catch (InterruptedException e) {
			// On interruption, run only logs and returns. process.abort is not called and no end
			// marker is queued.
			logger.warning(new StringBuffer().append(this.logID).append("Aborted.").toString());  

		} catch (Exception e) {
			logger.log(Level.SEVERE, new StringBuffer().append(this.logID).append(">< Unexpected exception:").toString(), e);
			logger.severe(new StringBuffer().append(this.logID).append("Aborted.").toString());  
			// Other failures abort the whole process with a generic reason; the full exception
			// goes only to the log.
			process.abort("Caught exception");

		} finally {
			// The list is closed whichever way run exits, and an IOException from close is
			// ignored.
			if (docModelList != null) {
				try {
					docModelList.close();
				} catch (IOException e) {}
			}			
		}
	}

	public void destroy ()  {
		// Only the process reference is released; the DAO and parameter map stay in place.
		process = null;
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// private methods
	//

	private DocumentModelList getDummyDocumentModelList(int certType, int nDocuments) {
		// Produces nDocuments generated models of the given certificate type without any data
		// source access.
		return new CertificadoCotizacionesDummyDocumentModelList(certType, nDocuments);
	}

	// cached ODCM publisher class
	static Class odcmPublisherClass;
}
