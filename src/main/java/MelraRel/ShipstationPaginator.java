package MelraRel;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles paged REST reads: either page numbers or a cursor taken from the response's "next" link.
 * A count-only query reads a single "total" value instead of rows.
 */
public class ShipstationPaginator extends RestQueryHandler {
	private boolean cursorPaging;
	private boolean countOnly;
	private String lastCursor = null;
	private String catalogName;
	private String totalField;
	private List<String> timestampKeys;
	
	@Override
	public void prepareColumns() throws QueryException {
		super.prepareColumns();
		if(columnMap!=null) {
			// map column names to the entries of their internal names
			if((StringUtil.equalsIgnoreCase(tableName,"products") && !StringUtil.equalsIgnoreCase(catalogName,"ShipstationV2") )|| (StringUtil.equalsIgnoreCase(tableName,"carriers") && StringUtil.equalsIgnoreCase(catalogName,"ShipstationV2")) ) {
				for(ColumnInfo property : table.getColumns()) {
					String internalName = property.getProperty("other:internalname");
					String fieldKey = StringUtil.toKey(property.getName());
					
					if(StringUtil.isNullOrEmpty(internalName))
						continue;
					
					if(columnMap.containsKey(fieldKey))
						continue;
					
					internalName = StringUtil.toKey(internalName);
					if(columnMap.containsKey(internalName))
						columnMap.put(fieldKey, columnMap.get(internalName));
				}
			}
		}
	}
	
	
	@Override
	public void initialize( QueryContext request) throws QueryException {
		super.initialize(request);
		
		// start at the first page
		pageNumber = 1;
		pageToken = "1";
		 
		// For a count-only query paging stays off and processRow only copies "total" into the count
		// alias.
		countOnly = getRequest().isCountOnly();
		totalField = getRequest().getCountAlias();
		
		catalogName = config.getName();
		cursorPaging =StringUtil.toBoolean(config.getProperty("other:cursorPagination"),false);
		
		// Cursor mode can only be switched on when the pager is a CursorPager.
		if(cursorPaging && pager instanceof CursorPager)
			((CursorPager)pager).setCursorMode(true);
		
		// we support both the page / pagecount or the cursor
		boolean pagination = StringUtil.toBoolean(config.getProperty("other:pagination"),false) && (!getRequest().isRefilterRequired());
		
		// max 500
		if(pageSize > 500)
			pageSize = 500;
			
		// if it is not a count query and paging is on, then we check the limit of the select
		if(!countOnly && (pagingEnabled || pagination)) {
			SelectStatement select = (SelectStatement) query.getSelect();
			
			int limit=	select.getLimit();
		
			// apply on select 
			if(limit >0  && limit <= pageSize)
				pageSize = limit;
		}
	
		// allow paging
		getRequest().setCursorPaging(!countOnly && (pagingEnabled ||pagination));
	}
	
	
	@Override
	public  void buildRequest() throws QueryException {
		// build url
		url = UrlBuilder.getBaseUrl(connection) + requestSpec.getPath();
		httpMethod = "GET"; 
	
		// POST is used only when there is no composite filter. With a composite filter the request
		// stays GET.
		if( hasPostData() && !getRequest().hasCompositeFilter()) {
			// route to post!
			httpMethod = "POST";
			requestOptions.put("postdata",getRequest().buildPostData());
			requestOptions.put("contenttype","application/json");
		}
		
		//  add subrelativexpaths from configuration
		String subRelativeList = config.getProperty("other:subrelativexPath");
		if(!StringUtil.isNullOrEmpty(subRelativeList)) {
			String[] subRelativePaths = StringUtil.split(	subRelativeList,";");
			for(int i=0; i < subRelativePaths.length;i++) {
				xpaths.addSubPath(subRelativePaths[i]);
			}
		}
		
		// 	the url
		if(countOnly)
			rowXPath = "/json/";
		else if( getRequest().hasCompositeFilter())  
			rowXPath = StringUtil.coalesce(config.getProperty("other:relativexPathSingle"),"/json");
		else
			rowXPath = config.getProperty("other:relativexPath");
		
		
		// with cursor paging, read the link of the next page into "nextpagetoken"
		if (!countOnly && cursorPaging && (!getRequest().hasCompositeFilter())) 
			ResponseMapping.register(requestOptions,"nextpagetoken","/json/links/next/href");
		
		
		// is a date (java.sql.Types.TIMESTAMP)
		timestampKeys = new ArrayList<String>();
		for(ColumnInfo property : table.getColumns()) {
			if(property.getDataType() == Types.TIMESTAMP)
				timestampKeys.add(property.getName());
		}
	}
	
	@Override
	public void processRow( JsonRow json) throws QueryException {
		
		if(countOnly)
		{
			results.set(totalField,json.get("total"));
			return;
		}
		
		// examine timestamps
		for(String dateKey: timestampKeys)	{
			String dateValue = json.get(dateKey);
			// "-08:00" is appended to non-empty timestamp text unless the catalog is
			// ShipstationV2. Empty values are written back unchanged.
			if(!StringUtil.isNullOrEmpty(dateValue) && !StringUtil.equalsIgnoreCase(catalogName,"ShipstationV2") )
				dateValue +="-08:00";
			json.set(dateKey,dateValue);
		}
	}
	
	@Override
	public void processPage( JsonRow json) throws QueryException {
		
		// only paged or cursor requests move to a next page; a limit the API took that fits one page reads one page
		if(!pagingEnabled && (!cursorPaging || query.getMainSelect().getLimit() > 0 && query.getMainSelect().getLimit() <= pageSize))
			return;
		
		// build the next url
		// get cursor from url
		
		if(cursorPaging) {
			String nextUrl = json.get("nextpagetoken");
			if(StringUtil.isNullOrEmpty(nextUrl))
				return;
			
			try {
				UrlParser urlParser = new UrlParser(nextUrl);
				ArrayList<NameValuePair> queryParamsCollection = urlParser.getQueryParameters();
				
				for(int i=0; i < queryParamsCollection.size() ;i++) {
					NameValuePair nvPair = queryParamsCollection.get(i);
					if(StringUtil.equalsIgnoreCase(nvPair.name,"cursor")) {
						// A next page is set only for a new cursor. A repeated cursor sets none,
						// so the same page is not requested twice.
						if(!StringUtil.equalsIgnoreCase(nvPair.value,lastCursor)) {
							pager.setNextPage(nvPair.value);
							lastCursor = nvPair.value;
						}
						break;
					}
				}
				
			} catch(Exception err) {
				throw ErrorUtil.wrap(err);
			}
		}
		// page No.
		else    if(rowCount == pageSize) 
			pager.setNextPage(StringUtil.valueOf(1+pageNumber));
	}
	
	// check if we have to add the post data
	private boolean hasPostData() {
		return (config !=null && StringUtil.equalsIgnoreCase(config.getProperty("other:selectpostdata"),"true"));
	}
	
	private ShipstationQuery getRequest() {
		return (ShipstationQuery) requestSpec;
	}

	@Override
	public boolean isPagedQuery() throws QueryException {
		
		// is pagination configured
		boolean pagination =StringUtil.toBoolean(config.getProperty("other:pagination"),false);
		
		 // The filter is applied before the refilter flag is read and before count detection,
		 // since both depend on the request state it leaves behind.
		 if (query.getSelect().getWhere() !=null) {
		        requestSpec.applyFilter(query.getSelect().getWhere(),null,false);
		  }
		 
		boolean reFilter =getRequest().isRefilterRequired();
		// The API's total counts only when every filter went to the API.
		if(!reFilter && query.getLocal(Clause.Where) == null)
			getRequest().detectCountQuery(query.getSelect());
		
		if(!pagination || reFilter) 
			return false;
		
		// count only, then pagination should be off
		if (getRequest().isCountOnly())
			return false;

		// total limit possible
		if(query.getMainSelect().getLimit() > 0 && query.getMainSelect().getLimit() <= Math.min(pageSize,500))
			return false;
		
		// Cursor-paged configs report false here even when pagination is on.
		return !StringUtil.toBoolean(config.getProperty("other:cursorPagination"),false);
	}
}
