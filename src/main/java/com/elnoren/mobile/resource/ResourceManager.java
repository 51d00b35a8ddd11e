/*
 * Keeps an in-memory tree of the signed-in user's resources and runs server operations on them.
 * reloadLocalResources and fetchResources read a flat list from the local database or the server
 * on a worker thread. buildResourceTree links that list into a tree, and the result is swapped
 * into rootResource on the handler's thread before load or sync listeners are told. The move,
 * delete, recycle, rename, update and detail methods each post one request on a worker thread and
 * report back through OperationCallback. None of them edits the tree; callers broadcast changes to
 * ResourceChangeListeners through the notify methods.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.Handler;

import com.elnoren.core.AppStrings;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.db.ResourceDao2;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.LoaderHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ExceptionUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class ResourceManager {

	/**
	 * new Handler() binds to the Looper of the thread that first calls getInstance. Every posted
	 * callback, and every write to rootResource from a load, therefore runs on that thread. A
	 * thread without a Looper would make construction throw.
	 */
	private Handler handler = new Handler();
	/**
	 * Stays null until a load completes or findResource creates an empty root.
	 */
	private Resource rootResource;
	/**
	 * Listener sets are HashSets, so registering the same callback twice keeps one entry. Every
	 * loop over them skips null entries.
	 */
	private Set<SyncCallback> syncListeners = new HashSet<ResourceManager.SyncCallback>();
	private Set<LoadCallback> loadListeners = new HashSet<ResourceManager.LoadCallback>();
	private Set<ResourceChangeListener> changeListeners = new HashSet<ResourceManager.ResourceChangeListener>();

	private static ResourceManager instance;

	/**
	 * Lazily creates the single instance on first call, with no locking.
	 */
	public static ResourceManager getInstance() {
		if (instance == null)
			instance = new ResourceManager();
		return instance;
	}

	private ResourceManager() {
	}

	/**
	 * Builds a fresh, childless root each call. Its cataid is the same string that
	 * buildResourceTree and searchResource test before descending, so the root is treated as a
	 * folder. Children attach to it by matching the cfid -1 stored in its FolderInfo JSON content,
	 * not its own cfid of -2.
	 */
	public static Resource createRootResource() {
		Resource rootResource = new Resource();
		rootResource.setCataid("100000017");
		rootResource.setCfid(-2);
		FolderInfo info = new FolderInfo();
		info.setCfid(-1);
		info.setFolderName(AppStrings.getString(R.string.note_root));
		rootResource.setContent(GsonHolder.getGson().toJson(info));
		return rootResource;
	}

	/**
	 * Returns without any callback when context is null or no one is logged in. Otherwise onStart
	 * fires synchronously on the caller's thread. The database is then read on a worker thread,
	 * and the new tree replaces rootResource before onRefresh receives the notify flag.
	 */
	public void reloadLocalResources(final Context context, final boolean notify) {
		if (context == null ||
		    !AccountManager.peekInstance().isLoggedIn()) {
			return;
		}
		
		for (SyncCallback listener : syncListeners) {
			if (listener != null) {
				listener.onStart();
			}
		}
		
		// Only the application context reaches the worker thread, so a short-lived context passed
		// in is not held by it.
		final Context appContext = context.getApplicationContext();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Resource> list = ResourceDao2.getInstance(appContext)
				                                   .loadResources(AccountManager.peekInstance()
				                                   .getCurrentAccount()
				                                   .getUid());
				
			    final Resource resource = createRootResource();
			    buildResourceTree(resource, list);
			    handler.post(new Runnable() {
					@Override
					public void run() {
						rootResource = resource;
						for (SyncCallback listener : syncListeners) {
							if (listener != null) {
								if (listener != null) {
									listener.onRefresh(notify);
								}
							}
						}
					}
				});
			}
        }).start();
	}

	/**
	 * Same guard as reloadLocalResources. The single Result object is filled on the worker thread
	 * and then read by the posted runnable, which decides between onSuccess and onError from its
	 * status.
	 */
	public void fetchResources(final Context context) {
		if (context == null ||
		    !AccountManager.peekInstance().isLoggedIn()) {
			return;
		}
		
		final Context appContext = context.getApplicationContext();
		
		for (LoadCallback listener : loadListeners) {
			if (listener != null) {
				listener.onStart();
			}
		}
		
		final String url = ApiUrls.getResourceListUrl(AccountManager.peekInstance()
				.getCurrentAccount().getPuid());
		final Result result = new Result();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String rawData = HttpUtils.getString(url);
					// An empty or null response body is turned into an error result rather than
					// parsed.
					if (StringUtils.isEmpty(rawData)) {
						DataParser.processError(appContext, result, null, appContext.getString(R.string.exception_data_get_error));
					} else {
						result.setRawData(rawData);
						// Besides parsing, this writes the list to the database and replaces it
						// with the stored rows.
						parseResourceList(appContext, AccountManager.peekInstance().getCurrentAccount(), result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					DataParser.processError(appContext, result, e, null);
				}
				
				final Resource resource;
				// Status 1 is success. On any other status, resource stays null, the previous tree
				// is kept, and listeners only get onError.
				if (result.getStatus() == 1) {
					List<Resource> list = (List<Resource>) result.getData();
				    resource = createRootResource();
				    buildResourceTree(resource, list);
				} else {
					resource = null;
				}
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (resource != null) {
							rootResource = resource;
						}
						for (LoadCallback listener : loadListeners) {
							if (listener != null) {
								if (result.getStatus() == 1) {
									if (listener != null) {
										listener.onSuccess(result.getMessage());
									}
								} else {
									if (listener != null) {
										listener.onError(result.getMessage());
									}
								}
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Attaches to parent every item in rawList whose cfid equals the cfid in parent's FolderInfo,
	 * then recurses into those children whose cataid marks a folder. For example, suppose the root
	 * holds cfid -1, item A has cfid -1 and a folder cfid of 5, and item B has cfid 5. Then A
	 * becomes a child of the root and B a child of A. Items matching no folder stay in rawList and
	 * never enter the tree.
	 */
	public static void buildResourceTree(Resource parent, List<Resource> rawList) {
		List<Resource> subResource = new ArrayList<Resource>();
		for (Resource item : rawList) {
			if (item.getCfid() == ResourceConverter.toFolderInfo(parent).getCfid()) {
				item.setParent(parent);
				subResource.add(item);
			}
		}
		parent.setSubResource(subResource);
		// Removes placed items from the caller's list, so deeper calls scan only unplaced items.
		// The passed list is therefore mutated.
		rawList.removeAll(subResource);
		
		for (Resource sub : subResource) {
			if (StringUtils.isEqual(
					sub.getCataid(),
					"100000017")) {
				buildResourceTree(sub, rawList);
			}
		}
	}
	
	/**
	 * A result field of 1 means success. Each channelList entry is converted and stamped with the
	 * account uid; a missing array yields an empty list that still gets status 1. Any other result
	 * field gives status 0 with errorMsg, and any exception gives status 0 with a message built
	 * from it.
	 */
	private void parseResourceList(Context context, Account account, Result result) {
		String rawData = result.getRawData();
		try {
			JSONObject jsonObject = new JSONObject(rawData);
			if (jsonObject.optInt("result") == 1) {
				List<Resource> list = new ArrayList<Resource>();
				JSONArray arr = jsonObject.optJSONArray("channelList");
				if (arr != null) {
					for (int i = 0; i < arr.length(); ++i) {
						Resource resource = ResourceConverter.convert(arr.optJSONObject(i));
						resource.setOwner(account.getUid());
						list.add(resource);
					}
				}
				
				// With a context, the fresh list is saved and then replaced by what the database
				// returns, so the tree reflects stored rows rather than the raw response.
				if (context != null) {
					ResourceDao2 dao = new ResourceDao2(context);
					dao.saveResources(account.getUid(), list);
					List<Resource> stored = dao.loadResources(account.getUid());
					list.clear();
					list.addAll(stored);
				}
				
				result.setStatus(1);
				result.setMessage(jsonObject.optString("msg"));
				result.setData(list);
			} else {
				result.setStatus(0);
				result.setMessage(jsonObject.optString("errorMsg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(0);
			result.setMessage(ExceptionUtils.getErrorMessage(context, e));
		}
	}
	
	/**
	 * Follows parent links upward until a node has none; the recursion depth equals the node's
	 * depth in the tree.
	 */
	public static Resource findRootResource(Resource resource) {
		if (resource.getParent() == null) {
			return resource;
		} else {
			return findRootResource(resource.getParent());
		}
	} 
	
	/**
	 * When no tree has loaded yet, an empty root is created and kept. The search can then match
	 * only the root itself and otherwise returns null.
	 */
	public Resource findResource(String cataId, String key) {
		if (rootResource == null) {
			rootResource = createRootResource();
		}
		return searchResource(rootResource, cataId, key);
	}
	
	/**
	 * Breadth-first search that tests children as their parent is dequeued. A match is therefore
	 * returned one level before it would itself be dequeued. Only folder children are queued, so
	 * non-folder items are tested but never expanded. Returns null when nothing matches both
	 * cataId and key.
	 */
	public static Resource searchResource(Resource root, String cataId, String key) {
		Queue<Resource> queue = new ArrayDeque<Resource>();
		queue.add(root);
		
		while (queue.size() != 0) {
			Resource resource = queue.poll();
			if (StringUtils.isEqual(resource.getCataid(), cataId)
					&& StringUtils.isEqual(resource.getKey(), key)) {
				return resource;
			} else if (resource.getSubResource() == null) {
				continue;
			} else {
				// For example, with an item inside folder F under the root: the root is dequeued,
				// F fails the test and is queued. Then F is dequeued and the item is returned
				// while F's children are scanned.
				for (Resource child : resource.getSubResource()) {
					if (StringUtils.isEqual(child.getCataid(), cataId)
							&& StringUtils.isEqual(child.getKey(), key)) {
						return child;
					} else {
						if (StringUtils.isEqual(child.getCataid(), "100000017")) {
							queue.add(child);
						}
					}
				}
			}
		}
		return null;
	}

	public void addSyncListener(SyncCallback callback) {
		syncListeners.add(callback);
	}

	public void addLoadListener(LoadCallback callback) {
		loadListeners.add(callback);
	}

	public void removeSyncListener(SyncCallback callback) {
		syncListeners.remove(callback);
	}

	public void removeLoadListener(LoadCallback callback) {
		loadListeners.remove(callback);
	}
	
	/**
	 * Returns without callbacks if no one is logged in; otherwise context must be non-null.
	 * onStart runs synchronously on the caller's thread, and onFinish later runs on the handler's
	 * thread with the same resource.
	 */
	public void loadResourceDetail(Context context, final Resource resource, final OperationCallback callback) {
		if (!AccountManager.peekInstance().isLoggedIn()) {
			return;
		}
		
		final Context appContext = context.getApplicationContext();
		final String url = ApiUrls.getResourceDetailUrl(resource.getKey());
		
		if (callback != null) {
			callback.onStart(resource);
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = new LoaderHelper().load(appContext, url);
				// Status parsing runs only when a body came back. Otherwise the callback gets the
				// Result exactly as LoaderHelper returned it.
				if (!StringUtils.isEmpty(result.getRawData())) {
					DataParser.parseResultStatus(appContext, result);
				}
				handler.post(new Runnable() {
				    @Override
				    public void run() {
				        if (callback != null) {
				        	callback.onFinish(resource, result);
				        }
				    }
				});
			}
		}).start();
	}
	
	/**
	 * Notify methods call listeners directly on the calling thread; nothing is posted to the
	 * handler.
	 */
	public void notifyResourceUpdated(Resource resource) {
		for (ResourceChangeListener listener : changeListeners) {
			if (listener != null)
			listener.onResourceUpdated(resource);
		}
	}
	
	/**
	 * Sends the checked items' keys and the target folder's cfid in one request. If building the
	 * request throws, the exception is printed and swallowed, and neither callback runs.
	 */
	public void moveResources(Context context, final Resource target, List<Resource> checkedList, final ResourceManager.OperationCallback callback) {
		if (!AccountManager.peekInstance().isLoggedIn()) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		final String url = ApiUrls.getMoveResourcesUrl();
		
		String ids = "";
    	try {
    		int itemNumber = checkedList.size();
            // Joins keys with commas and no trailing comma; keys 7 and 9 give "7,9", and an empty
            // list gives "".
            for (int i = 0; i < itemNumber; i++) {
            	Resource item = checkedList.get(i);
                if (i == itemNumber - 1) {
    				ids += item.getKey();
    			} else {
    				ids += item.getKey() + ",";
    			}
            }
    		
    		final MultipartEntity reqEntity = new MultipartEntity(); 
			// The cfid sent is the one in target's FolderInfo content, so target must be a folder
			// resource.
			reqEntity.addPart("cfid", new StringBody("" + ResourceConverter.toFolderInfo(target).getCfid(), Charset.forName("UTF-8")));
			reqEntity.addPart("ids", new StringBody(ids, Charset.forName("UTF-8")));
			reqEntity.addPart("creatorId", new StringBody(AccountManager.peekInstance().getCurrentAccount().getPuid(), Charset.forName("UTF-8")));
			
			if (callback != null) {
				callback.onStart(target);
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Result result = new LoaderHelper().load(appContext, url, reqEntity);
					if (!StringUtils.isEmpty(result.getRawData())) {
						DataParser.parseResultStatus(appContext, result);
					}
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					        if (callback != null) {
					        	callback.onFinish(target, result);
					        }
					    }
					});
				}
			}).start();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	public void notifyResourcesChanged(Resource resource, List<Resource> resources) {
		for (ResourceChangeListener listener : changeListeners) {
			if (listener != null) {
				listener.onResourcesChanged(resource, resources);
			}
		}
	}
	
	public void notifyResourceMoved(Resource resource, Resource sourceParent) {
		for (ResourceChangeListener listener : changeListeners) {
			if (listener != null) {
				listener.onResourceMoved(resource, sourceParent);
			}
		}
	}
	
	/**
	 * Same request shape as moveResources but with ids only. Both callbacks receive null as the
	 * resource, since no single target exists.
	 */
	public void deleteResources(Context context, List<Resource> checkedList, final ResourceManager.OperationCallback callback) {
		if (!AccountManager.peekInstance().isLoggedIn()) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		final String url = ApiUrls.getDeleteResourcesUrl();
		
		String ids = "";
    	try {
    		int itemNumber = checkedList.size();
            for (int i = 0; i < itemNumber; i++) {
            	Resource item = checkedList.get(i);
                if (i == itemNumber - 1) {
    				ids += item.getKey();
    			} else {
    				ids += item.getKey() + ",";
    			}
            }
    		
    		final MultipartEntity reqEntity = new MultipartEntity(); 
			reqEntity.addPart("ids", new StringBody(ids, Charset.forName("UTF-8")));
			
			if (callback != null) {
				callback.onStart(null);
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Result result = new LoaderHelper().load(appContext, url, reqEntity);
					if (!StringUtils.isEmpty(result.getRawData())) {
						DataParser.parseResultStatus(appContext, result);
					}
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					        if (callback != null) {
					        	callback.onFinish(null, result);
					        }
					    }
					});
				}
			}).start();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	public void notifyResourcesRemoved(List<Resource> resources) {
		for (ResourceChangeListener listener : changeListeners) {
			if (listener != null) {
				listener.onResourcesRemoved(resources);
			}
		}
	}
	
	/**
	 * Identical to deleteResources except for the endpoint.
	 */
	public void recycleResources(Context context, List<Resource> checkedList, final ResourceManager.OperationCallback callback) {
		if (!AccountManager.peekInstance().isLoggedIn()) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		final String url = ApiUrls.getRecycleResourcesUrl();
		
		String ids = "";
    	try {
    		int itemNumber = checkedList.size();
            for (int i = 0; i < itemNumber; i++) {
            	Resource item = checkedList.get(i);
                if (i == itemNumber - 1) {
    				ids += item.getKey();
    			} else {
    				ids += item.getKey() + ",";
    			}
            }
    		
    		final MultipartEntity reqEntity = new MultipartEntity(); 
			reqEntity.addPart("ids", new StringBody(ids, Charset.forName("UTF-8")));
			
			if (callback != null) {
				callback.onStart(null);
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Result result = new LoaderHelper().load(appContext, url, reqEntity);
					if (!StringUtils.isEmpty(result.getRawData())) {
						DataParser.parseResultStatus(appContext, result);
					}
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					        if (callback != null) {
					        	callback.onFinish(null, result);
					        }
					    }
					});
				}
			}).start();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	public void notifyAllChanged() {
		for (ResourceChangeListener listener : changeListeners) {
			if (listener != null) {
				listener.onAllChanged();
			}
		}
	}
	
	/**
	 * The new name is read from target's FolderInfo content, so the caller puts it there before
	 * calling. The parent's cfid is sent alongside the target's key.
	 */
	public void renameResource(Context context, Resource parent, final Resource target, final ResourceManager.OperationCallback callback) {
		if (!AccountManager.peekInstance().isLoggedIn()) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		final String url = ApiUrls.getRenameResourceUrl();
		
    	try {
    		final MultipartEntity reqEntity = new MultipartEntity(); 
			reqEntity.addPart("creatorId", new StringBody(AccountManager.peekInstance().getCurrentAccount().getPuid(), Charset.forName("UTF-8")));
			reqEntity.addPart("cfid", new StringBody("" + ResourceConverter.toFolderInfo(parent).getCfid(), Charset.forName("UTF-8")));
			reqEntity.addPart("id", new StringBody("" + target.getKey(), Charset.forName("UTF-8")));
			reqEntity.addPart("name", new StringBody(ResourceConverter.toFolderInfo(target).getFolderName(), Charset.forName("UTF-8")));
			
			if (callback != null) {
				callback.onStart(target);
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Result result = new LoaderHelper().load(appContext, url, reqEntity);
					if (!StringUtils.isEmpty(result.getRawData())) {
						DataParser.parseResultStatus(appContext, result);
					}
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					        if (callback != null) {
					        	callback.onFinish(target, result);
					        }
					    }
					});
				}
			}).start();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	public void notifyResourceDeleted(Resource resource) {
		for (ResourceChangeListener listener : changeListeners) {
			if (listener != null) {
				listener.onResourceDeleted(resource);
			}
		}
	}
	
	/**
	 * Builds the same fields as renameResource, without the name, and posts to the update endpoint.
	 */
	public void updateResource(Context context, Resource parent, final Resource target, final ResourceManager.OperationCallback callback) {
		if (!AccountManager.peekInstance().isLoggedIn()) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		final String url = ApiUrls.getUpdateResourceUrl();
		
    	try {
    		final MultipartEntity reqEntity = new MultipartEntity(); 
			// If building any part throws, the exception is printed and no callback runs.
			reqEntity.addPart("creatorId", new StringBody(AccountManager.peekInstance().getCurrentAccount().getPuid(), Charset.forName("UTF-8")));
			reqEntity.addPart("cfid", new StringBody("" + ResourceConverter.toFolderInfo(parent).getCfid(), Charset.forName("UTF-8")));
			reqEntity.addPart("id", new StringBody("" + target.getKey(), Charset.forName("UTF-8")));
			
			if (callback != null) {
				callback.onStart(target);
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Result result = new LoaderHelper().load(appContext, url, reqEntity);
					if (!StringUtils.isEmpty(result.getRawData())) {
						DataParser.parseResultStatus(appContext, result);
					}
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					        if (callback != null) {
					        	callback.onFinish(target, result);
					        }
					    }
					});
				}
			}).start();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	/**
	 * May return null before any load or findResource call.
	 */
	public Resource getRootResource() {
		return rootResource;
	}
	
	public void addChangeListener(ResourceChangeListener listener) {
		changeListeners.add(listener);
	}
	
	public void removeChangeListener(ResourceChangeListener listener) {
		changeListeners.remove(listener);
	}
	
	/**
	 * Held for callers to share; nothing in this class reads it.
	 */
	private ResourceProvider provider;

	public ResourceProvider getProvider() {
		return provider;
	}

	public void setProvider(ResourceProvider provider) {
		this.provider = provider;
	}
	
	public void clearProvider() {
		this.provider = null;
	}

	public interface ResourceProvider {
		List<Resource> getResources();
		Resource getCurrentResource();
	}
	
	public interface ResourceChangeListener {
		void onResourceUpdated(Resource resource);
		void onResourcesChanged(Resource parent, List<Resource> list);
		/**
		 * notifyResourceMoved passes the moved resource as the first argument here.
		 */
		void onResourceMoved(Resource targetParent, Resource sourceParent);
		void onResourcesRemoved(List<Resource> resources);
		void onResourceDeleted(Resource resource);
		void onAllChanged();
	}
	
	public interface SyncCallback {

		void onStart();

		/**
		 * Receives the notify flag that reloadLocalResources was called with.
		 */
		void onRefresh(boolean handle);
	}

	public interface LoadCallback {
		void onStart();

		void onSuccess(String message);

		void onError(String error);
	}
	
	/**
	 * onStart runs on the caller's thread before the request starts, and onFinish runs on the
	 * handler's thread. The resource argument is the operation's target, or null for delete and
	 * recycle.
	 */
	public interface OperationCallback {
		void onStart(Resource resource);

		void onFinish(Resource resource, Result result);
	}
}
