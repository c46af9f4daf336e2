// Example: mark every page once it has loaded, and say so in the browser console.
document.addEventListener("DOMContentLoaded", function () {
    document.body.setAttribute("data-global-script", "active");
    console.log("Global CSS & JS for Jira is active on " + window.location.pathname);
});
