package QualeZa;

import java.util.Enumeration;

/**
 * <p>
 * A paged query for pulling info from the shipstation api.
 * </p>
 */
public class PagedApiQuery extends caf {

	/**
	 * The endpoints used for the request.
	 */
	public String[] endpoints = new String[0];
	private boolean paged;
	boolean filtered = false;

	/**
	 * Retrieves the url to be used for the request.
	 * @return The request url.
	 * @throws ope an error occurred evaluating the request.
	 */
	public String f() throws ope {
		// These tables cannot be listed without a key filter, so a request with no filters is
		// rejected.
		if((ndf.l(e, "CarrierServices")
			|| ndf.l(e, "CarrierPackages")
			|| ndf.l(e, "StoreRefreshStatus")) && f.size() == 0) {
			throw khf.a(393218, nnb.SQL,
				"Column {0} is required to retrieve the results from {1} table", a.f(0), e);
		}
		
	
			// The configured endpoints are semicolon-separated; the orders branch assumes at least
			// three entries.
			endpoints = ndf.p(d.a("other:get"), ";");
		if (ndf.l(e, "carriers") && f.containsKey("carrierCode")) {
			endpoints = new String[] {"carriers/getcarrier"};
		}
		else if (ndf.l(e, "orders") && f.containsKey("tagId") && f.containsKey("orderStatus")) {
			endpoints = new String[] {endpoints[2]};
		} else if(ndf.l(e, "shipmentitems")) {
			f.put("includeShipmentItems", new daf("includeShipmentItems", "true", xmb.EQUAL, null));
		}
		
		// Page parameters are added last, overwriting any filter that has the same name.
		if(paged) {
			f.put("pageSize", new daf("pageSize", ndf.b(j), xmb.EQUAL, null));
			f.put("page", new daf("page", i, xmb.EQUAL, null));
		}
		
		return a(f, endpoints, true, false, true, false, true);
	}

	/**
	 * True once any filter column reports t().
	 */
	boolean hasLinkedFilter() throws ope {
		boolean linked = false;

		Enumeration e_ = f.keys();
		
			while(e_.hasMoreElements()) {
				daf c = 
					(daf) f.get(e_.nextElement().toString());
				
					if(c.a() != null) {
						if(c.a().t()) {
							linked = true;

							break;
						}
					}
			}
		
		return linked;
	}

	public boolean a(xmb op, ozb srcCrit, ozb destCrit, boolean right) throws ope {
		boolean found = true;
		wmb column = srcCrit.c;
		String filterName = column.a("other:filtername");
		
		// datetime criteria are converted and mapped to range filters
		if(srcCrit.b().i() == 93 || srcCrit.b().i() == 91) {
			// Date and datetime values are reformatted in PST; >= and <= map to Start and End
			// range filters, and products uses startDate and endDate.
			kcf currentDateTime = kcf.b(destCrit.a_3, "PST");
			
			if(op == xmb.BIGGER_EQUAL) {
				if(e.equalsIgnoreCase("products"))
					filterName =  "startDate";
				else
					filterName = srcCrit.a_3 + "Start";
			} else if(op == xmb.SMALLER_EQUAL) {
				if(e.equalsIgnoreCase("products"))
					filterName =  "endDate";
				else
					filterName = srcCrit.a_3 + "End";
			}
			
			destCrit.a_3 = srcCrit.b().i() == 91 ? currentDateTime.b("yyyy-MM-dd") : currentDateTime.b("yyyy-MM-dd'T'HH:mm:ss.fffffff");
		}

		//check if column is filterable
		if(ndf.c(column.a("other:filterable"), false) &&
			hvb.a(column.a("other:supportedoperators"), op)) { 
			// filtered reflects only the most recently accepted column.
			filtered = column.t();
			f.put(filterName, new daf(filterName, destCrit.a_3, op, column)); 
		} else {
			found = false;
		}

		return found;
	}

	public boolean a(btb orderCrit) throws ope {
		boolean found = true;
		wmb column = a.a(orderCrit.a());
		
		// sort by criteria
		if (ndf.c(column.a("other:orderby"), false)) {
			// filtername is used when present, otherwise internalname.
			String orderBy = ndf.H(column.a("other:filtername")) ?
				column.a("other:internalname") : column.a("other:filtername");
			
			f.put("sort_column", new daf("sortBy", orderBy, xmb.EQUAL, null)); 
			f.put("sort_order", new daf("sortDir", orderCrit.b() == kqb.Asc ? "ASC" : "DESC", xmb.EQUAL, null));
		} else {
			found = false;
		}

		return found;
	}

	/**
	 * Sets if the request is paged or not.
	 * @param paged boolean.
	 */
	public void setPaged(boolean paged) {
		this.paged = paged;
	}

	public boolean isFiltered() {
		return filtered;
	}
}
