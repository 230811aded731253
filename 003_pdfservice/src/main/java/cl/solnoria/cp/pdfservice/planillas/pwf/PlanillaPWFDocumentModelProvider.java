/*
 * Parses the PDF process's provider option strings into a schema, a period, a filter, a sample
 * limit and one selection mode. It builds a parameter map from them and configures a
 * document-model DAO, which it gets from a factory keyed by the document type's implementation.
 * init must run before run, because it fills every field that run reads. run then asks the DAO for
 * the document list that matches the selection, queues one produce request per document up to the
 * sample limit, and ends with a null request. Any invalid option makes init throw a
 * PDFServiceException that carries the usage text.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf;

import cl.solnoria.core.util.JDBCUtils;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.planillas.Constants;
import cl.solnoria.cp.pdfservice.planillas.dao.PlanillaDocumentModelListDAOFactory;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelListDAO;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;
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

public class PlanillaPWFDocumentModelProvider implements DocumentModelProvider, Constants {

    private static Logger logger = LogManager.getLogger();

    public static String DEFAULT_DATA_SOURCE_NAME
            = "!/etc/cp/planillas/pwf.properties";

    private PDFProcess process;

    /**
     * Built by init. It holds batchMode, period and selection, and, for every mode except
     * SELECTION_ALL, selection_args as an int array: one value for holding or empresa, two for
     * convenio.
     */
    private Map parameterMap;

    private String dataSourceName = DEFAULT_DATA_SOURCE_NAME;

    private String schemaName;

    /**
     * Integer.MAX_VALUE means no limit. run uses the smaller of this and the list size as the
     * number of work units.
     */
    private int sample = Integer.MAX_VALUE;
    
    /**
     * Starts as SELECTION_ALL. Each selection option calls usage unless it is still SELECTION_ALL,
     * so at most one of -holding, -empresa and -convenio is accepted, and only once.
     */
    private int selection = SELECTION_ALL;
    
    /**
     * Set by -empresa, and by -convenio as its first value. run reads it again to pass to the DAO
     * query.
     */
    private int empresa;
    
    private int convenio;
    
    private int holding;

    private PlanillaPWFDocumentModelListDAO planillaPWFDAO;
    
    private String logID;

    /**
     * Never returns normally because it always throws. Every call site therefore ends init at that
     * point, even though the returned String is never used.
     */
    private String usage() throws PDFServiceException {
        
        String usage = new StringBuffer()
            .append("\nInvalid syntax for provider. Usag:\n")
            .append("    -provider  {  -schema       <schema> }\n")
            .append("               [  -sample       <sample> ]\n")
            .append("               [  -period       <yyyymm> ]\n")
            .append("               [  -dataSource { @<properties_file> | !<properties_resource> | <jndiName> } ]\n")
            .append("               [  -filter        <filter> ]\n\n")
            .append("               [  -holding      <holding>\n")
            .append("                | -empresa      <rutEmpresa>\n")
            .append("                | -convenio     <rutEmpresa> <convenio> ]\n\n")
            .append("Defaults:\n")
            .append("    dataSource:   ").append(DEFAULT_DATA_SOURCE_NAME).append("\n")
            .append("    sample:       unlimited\n")
            .append("    filter:       default (NORMAL)\n")
            .append("    seleccion:    all\n")
            .toString();

        throw new PDFServiceException(usage);
    }

    public void init(PDFProcess process) throws PDFServiceException {
        
        // Process-id prefix that is put in front of every log line of this provider instance.
        logID = new StringBuffer()
            .append("[")
            .append(process.getPID())
            .append("] ")
            .toString();
        
        logger.info(new StringBuffer(logID).append("Initializing ...").toString());
        
        this.process = process;

        // Zero means no -period was given, which triggers the derivation from the schema name
        // further down.
        int period = 0;
        int filter = FILTER_DEFAULT;

        boolean explicitFiltered = false;

        DocumentType docType = process.getDocumentType();

        String[] options = process.getProviderOptions();

        // Each option that takes a value moves i past that value with ++i, so the loop continues
        // at the next option name. Any token that is not a known option ends parsing through
        // usage.
        for (int i = 0; i < options.length; i++) {

            // -sample <sample>
            if (options[i].equals("-sample")) {

                // Guards the ++i read below. When the option is the last token, usage throws
                // before options[i + 1] is indexed.
                if (i + 1 == options.length) {
                    usage();
                }

                try {

                    sample = Integer.parseInt(options[++i]);

                } catch (NumberFormatException ex) {
                    usage();
                }

            // -schema <schema>
            } else if (options[i].equals("-schema")) {

                if (i + 1 == options.length) {
                    usage();
                }

                schemaName = options[++i];

            // -period <period>
            } else if (options[i].equals("-period")) {

                if (i + 1 == options.length) {
                    usage();
                }

                try {

                    String sPeriod = options[++i];

                    // Accepts only six characters that parse to a positive int, e.g. 200907. Both
                    // checks reuse the NumberFormatException path, so a failure ends in usage.
                    if (sPeriod.length() != 6) {
                        throw new NumberFormatException();
                    }

                    period = Integer.parseInt(sPeriod);

                    if (period <= 0) {
                        throw new NumberFormatException();
                    }

                } catch (NumberFormatException ex) {
                    usage();
                }

            // -dataSource <dataSourceName>
            } else if (options[i].equals("-dataSource")) {

                if (i + 1 == options.length) {
                    usage();
                }

                dataSourceName = options[++i];

            // -filter <filter>
            } else if (options[i].equals("-filter")) {

                if (i + 1 == options.length) {
                    usage();
                }

                try {

                    String sFilter = options[++i];

                    filter = Integer.parseInt(sFilter);

                    // Negative values are rejected; zero and above are accepted and later passed
                    // to the DAO as its filter.
                    if (filter <= -1) {
                        throw new NumberFormatException();
                    }
                    
                    explicitFiltered = true;

                } catch (NumberFormatException ex) {
                    usage();
                }
                
            // -holding <holding>    
            } else if (options[i].equals("-holding")) {

                // Rejects a second selection option as well as a missing value.
                if (selection != SELECTION_ALL || i + 1 == options.length) {
                    usage();
                }

                try {

                    holding = Integer.parseInt(options[++i]);
                    
                    selection = SELECTION_BY_HOLDING;

                } catch (NumberFormatException e) {
                    usage();
                }
                
            // -empresa <rutEmpresa>    
            } else if (options[i].equals("-empresa")) {

                if (selection != SELECTION_ALL || i + 1 == options.length) {
                    usage();
                }

                try {

                    empresa = Integer.parseInt(options[++i]);
                    
                    selection = SELECTION_BY_EMPRESA;

                } catch (NumberFormatException e) {
                    usage();
                }
                
            // -convenio <rutEmpresa> <convenio>    
            } else if (options[i].equals("-convenio")) {

                // -convenio needs two following tokens. With the option at index i, indexes i+1
                // and i+2 must exist, so i + 2 must be below the length.
                if (selection != SELECTION_ALL || i + 2 >= options.length) {
                    usage();
                }

                try {

                    empresa = Integer.parseInt(options[++i]);

                    convenio = Integer.parseInt(options[++i]);

                    selection = SELECTION_BY_CONVENIO;

                } catch (NumberFormatException e) {
                    usage();
                }

            } else {
                usage();
            }
        }
        
        // MANDATORY argument checks
        if (schemaName == null) {
            // -schema is the only mandatory option. This check also keeps the schemaName.length()
            // call below from running on null.
            usage();
        }

        // DEFAULTS

        // schema / period 
        if (period == 0) {

            try {

                // the last 6 characters of the schema name start with YYMM
                if (schemaName.length() < 6) {
                    throw new NumberFormatException();
                }

                // Example: a schema name ending in 090712 gives year 09 and month 07, so period =
                // (2000 + 9) * 100 + 7 = 200907. Names shorter than six characters, or with
                // non-digits in those four positions, fall through to usage.
                int offset = schemaName.length() - 6;

                String sYear = schemaName.substring(offset, offset + 2);
                String sMonth = schemaName.substring(offset + 2, offset + 4);

                int year = Integer.parseInt(sYear);
                int month = Integer.parseInt(sMonth);

                period = (2000 + year) * 100 + month;

            } catch (NumberFormatException e) {

                logger.severe(new StringBuffer(logID).append("Period cannot be derived from schema name.").toString());

                usage();
            }
        }
        
        // INFO

        // get docModelClass
        Class docModelClass = docType.getDocumentModelClass();

        // get entity name
        String entityName = docType.getTag();
        
        logger.info(new StringBuffer(logID).append("Options:").toString());
        logger.info(new StringBuffer(logID).append("    docModelClass  = ").append(docModelClass.getName()).toString());
        logger.info(new StringBuffer(logID).append("    dataSourceName = ").append(dataSourceName).toString());
        logger.info(new StringBuffer(logID).append("    entityName     = ").append(entityName).toString());
        logger.info(new StringBuffer(logID).append("    schemaName     = ").append(schemaName).toString());

        logger.info(new StringBuffer(logID).append("    period         = ").append(period).toString());

        if (sample == Integer.MAX_VALUE) {
            logger.info(new StringBuffer(logID).append("    sample         = unlimited").toString());
        } else {
            logger.info(new StringBuffer(logID).append("    sample         = ").append(sample).toString());
        }
        
        if (explicitFiltered) {
            logger.info(new StringBuffer(logID).append("    filter         = ").append(filter).toString());
        }
        
        // The selection constant indexes selectionName to get the log text. The mode's arguments
        // are appended in brackets below.
        String selectionSpec = selectionName[selection];

        // parameterMap
        parameterMap = new HashMap();

        parameterMap.put("batchMode", new Boolean(true));
        parameterMap.put("period", new Integer(period));
        parameterMap.put("selection", new Integer(selection));
        
        if (selection == SELECTION_BY_HOLDING) {
            
            parameterMap.put("selection_args", new int[]{holding});
            
            selectionSpec = new StringBuffer(selectionSpec)
                .append(" [")
                .append(holding)
                .append("]")
                .toString();
            
        } else if (selection == SELECTION_BY_EMPRESA) {
            
            parameterMap.put("selection_args", new int[]{empresa});
            
            selectionSpec = new StringBuffer(selectionSpec)
                .append(" [")
                .append(empresa)
                .append("]")
                .toString();
            
        } else if (selection == SELECTION_BY_CONVENIO) {
            
            parameterMap.put("selection_args", new int[]{empresa, convenio});
            
            selectionSpec = new StringBuffer(selectionSpec)
                .append(" [")
                .append(empresa)
                .append(" ")
                .append(convenio)
                .append("]")
                .toString();
        }
        
        logger.info(new StringBuffer(logID).append("    selection      = ").append(selectionSpec).toString());

        // configure planillaPWFDAO
        try {

            // Any failure in this block is logged and rethrown as a PDFServiceException. That
            // includes a factory whose DAO is not a PlanillaPWFDocumentModelListDAO, since the
            // cast then fails.
            DataSource dataSource = JDBCUtils.getDataSource(dataSourceName);
            
            // NOTA: la fabrica se obtiene por la implementacion del DocumentType.

            PlanillaDocumentModelListDAOFactory factory
                    = PlanillaDocumentModelListDAOFactory.getFactory(docType.getImplementation());

            planillaPWFDAO = (PlanillaPWFDocumentModelListDAO) factory.newInstance();

            // All five properties are set before the DAO's init is called, so init runs with this
            // request's data source, schema, entity, period and filter.
            planillaPWFDAO.setProperty(PlanillaPWFDocumentModelListDAO.DATA_SOURCE, dataSource);
            planillaPWFDAO.setProperty(PlanillaPWFDocumentModelListDAO.SCHEMA_NAME, schemaName);
            planillaPWFDAO.setProperty(PlanillaPWFDocumentModelListDAO.ENTITY_NAME, entityName);
            planillaPWFDAO.setProperty(PlanillaPWFDocumentModelListDAO.PERIOD, new Integer(period));
            planillaPWFDAO.setProperty(PlanillaPWFDocumentModelListDAO.FILTER, new Integer(filter));

            planillaPWFDAO.init();

        } catch (Exception e) {

            logger.log(Level.SEVERE, new StringBuffer(logID).append(">< Unexpected exception:").toString(), e);

            throw new PDFServiceException("DMP Initialization failed.", e);
        }

        logger.info(new StringBuffer(logID).append("Initialized.").toString());
    }

    /**
     * Null until init has run.
     */
    public Map getParameterMap() {
        return parameterMap;
    }

    /**
     * Must follow a successful init, because it reads selection, the DAO, process and logID, all
     * of which init sets.
     */
    public void run() {
        
        logger.info(new StringBuffer(logID).append("Running ...").toString());

        DocumentModelList docModelList = null;

        try {

            // Each mode calls the matching DAO query with the ids that init parsed.
            switch (selection) {
                case SELECTION_ALL:
                    docModelList = planillaPWFDAO.getAllDocumentModelList();
                    break;
                case SELECTION_BY_EMPRESA:
                    docModelList = planillaPWFDAO.getDocumentModelListByEmpresa(empresa);
                    break;
                case SELECTION_BY_CONVENIO:
                    docModelList = planillaPWFDAO.getDocumentModelListByConvenio(empresa, convenio);
                    break;
                case SELECTION_BY_HOLDING:
                    docModelList = planillaPWFDAO.getDocumentModelListByHolding(holding);
                    break;
                default:
                    break;
            }

            // calcular workUnits
            int nWorkUnits = Math.min(docModelList.size(), sample);

            process.setWorkUnits(nWorkUnits);

            // iterar limitados por workUnits
            while (nWorkUnits-- > 0 &&
                    docModelList.next()) {

                // cargar documentModel y enviarlo en un PDFRequest al productor
                DocumentModel docModel = docModelList.getDocumentModel();

                // The request has two parameter slots; only slot 0, the document model, is set
                // here.
                PDFRequest request = new PDFRequest(2);

                request.setParameter(0, docModel);

                process.putProduceRequest(request);
            }

            // enviar EOD
            process.putProduceRequest(null);
            
            logger.info(new StringBuffer(logID).append("Ended.").toString());

        } catch (InterruptedException e) {

            logger.warning(new StringBuffer(logID).append("Aborted.").toString());

        } catch (Exception e) {
            
            // Any other failure aborts the whole process, again without sending the null end
            // request.
            logger.log(Level.SEVERE, new StringBuffer(logID).append(">< Unexpected exception:").toString(), e);

            logger.severe(new StringBuffer(logID).append("Aborted.").toString());

            // abortar el proceso
            process.abort("Caught exception");

        } finally {

            // The list is closed on every path once it has been obtained; an IOException on close
            // is ignored.
            if (docModelList != null) {
                
                // cerrar la DocumentModelList
                try {
                    docModelList.close();
                } catch (IOException e) {}
            }
        }
    }

    public void destroy() {

        // Only drops the process reference. The DAO is left as it is.
        this.process = null;
    }
}
